package freightdata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dradevio.freight.bean.FreightTransport

/**
 * What the freight home's car type menu shows: the car types of the place and the one picked.
 * [animated] tells the menu whether to scroll smoothly to the pick.
 */
class FreightEnterData {
    private val transportData = MutableLiveData<List<FreightTransport>>()
    private val selectedData = MutableLiveData(0)

    val transports: LiveData<List<FreightTransport>> get() = transportData
    val selectedIndex: LiveData<Int> get() = selectedData

    var animated = false
        private set

    fun setTransports(list: List<FreightTransport>) {
        transportData.value = list
    }

    fun getTransportList(): List<FreightTransport> = transportData.value ?: emptyList()

    fun getSelected(): Int = selectedData.value ?: 0

    fun selectCar(index: Int, animated: Boolean) {
        this.animated = animated
        if (selectedData.value != index) {
            selectedData.value = index
        }
    }
}
