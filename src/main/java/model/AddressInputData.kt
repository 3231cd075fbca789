package model

/** 完善地址页一端的输入，同 [s2.AddressInputData]。 */
typealias AddressInputData = s2.AddressInputData
