/*
 * Draws the add-order address panel in Compose. AddressPanel wraps everything in an animated
 * visibility block and shows the two send-type tabs for send types 0 and 1. Below them comes
 * either the empty prompt or the start and end rows, followed by a coupon or label note and the
 * call and edit actions. Every tap goes to one AddressPanelCallback method. No state is kept here
 * beyond the visibility transition, so the panel changes only when the caller recomposes it with
 * new arguments.
 */
package com.dradevio.addorderui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Send type of the empty panel (no address yet). */
const val SEND_TYPE_EMPTY = 5

/**
 * The panel's palette: TextDark for filled-in text and the selected tab, TextGray for hints and
 * secondary text, and Accent for the end dot, the add and edit actions and the coupon line.
 */
private val TextDark = Color(0xFF1A1A1A)
private val TextGray = Color(0xFF999999)
private val Accent = Color(0xFFFF6900)

/**
 * The address panel of the add-order page. Hidden while [panelVisible] is false. Send type
 * [SEND_TYPE_EMPTY], a null [addressInfo] or one without addresses shows the empty panel with its
 * add action; otherwise the start and end rows. Send types 0 and 1 also show the two type tabs,
 * the tab of the current type selected. [needAnimation] lets the panel expand in instead of
 * appearing at once.
 */
@Composable
fun AddressPanel(
    sendType: Int,
    addressInfo: AddressPanelInfo?,
    panelVisible: Boolean,
    needAnimation: Boolean,
    callback: AddressPanelCallback
) {
    // Remembered without keys, so needAnimation is read only on the first composition: false
    // starts already visible and skips the enter animation, while true starts hidden so that the
    // first target change plays the expand and fade.
    val visibleState = remember { MutableTransitionState(!needAnimation) }
    // Assigned on every recomposition; AnimatedVisibility then animates toward it, so hiding plays
    // its default exit transition.
    visibleState.targetState = panelVisible
    AnimatedVisibility(
        visibleState = visibleState,
        enter = expandVertically() + fadeIn()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(12.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            // Tabs appear only for send types 0 and 1, so a SEND_TYPE_EMPTY panel shows no tabs.
            if (sendType == 0 || sendType == 1) {
                TypeTabs(sendType, callback)
                Spacer(Modifier.height(8.dp))
            }
            // SEND_TYPE_EMPTY gives the empty panel even when the info is filled in; otherwise,
            // info whose start and end addresses are both null or empty also gives the empty
            // panel.
            if (sendType == SEND_TYPE_EMPTY || addressInfo == null || addressInfo.isEmpty()) {
                EmptyPanel(callback)
            } else {
                AddressRows(addressInfo, callback)
            }
        }
    }
}

@Composable
private fun TypeTabs(sendType: Int, callback: AddressPanelCallback) {
    Row(modifier = Modifier.fillMaxWidth()) {
        // The selected tab follows sendType alone; a tap only reports to the callback, which must
        // change sendType for the selection to move.
        TypeTab("帮我送", selected = sendType == 0, onClick = callback::onFirstTypeClick)
        Spacer(Modifier.width(20.dp))
        TypeTab("帮我取", selected = sendType == 1, onClick = callback::onSecondTypeClick)
    }
}

@Composable
private fun TypeTab(title: String, selected: Boolean, onClick: () -> Unit) {
    Text(
        text = title,
        color = if (selected) TextDark else TextGray,
        fontSize = if (selected) 16.sp else 14.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp)
    )
}

@Composable
private fun EmptyPanel(callback: AddressPanelCallback) {
    // The whole row, not just the add text, is the tap target of onAddClick.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = callback::onAddClick)
            .padding(vertical = 12.dp)
    ) {
        Dot(Accent)
        Spacer(Modifier.width(10.dp))
        Text("请填写地址", color = TextGray, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Text("添加", color = Accent, fontSize = 14.sp)
    }
}

@Composable
private fun AddressRows(info: AddressPanelInfo, callback: AddressPanelCallback) {
    AddressRow(
        dotColor = Color(0xFF1A1A1A),
        address = info.startAddress,
        hint = "从哪里出发",
        name = info.startName,
        time = info.startTime,
        onClick = callback::onFirstIndexClick
    )
    AddressRow(
        dotColor = Accent,
        address = info.endAddress,
        hint = "送到哪里去",
        name = info.endName,
        time = info.endTime,
        onClick = callback::onSecondIndexClick
    )
    // Footer row: the weighted box takes the free width, so the call and edit actions sit at the
    // right edge.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp)
    ) {
        val coupon = info.couponInfo
        Box(modifier = Modifier.weight(1f)) {
            // A non-empty coupon line comes first; the label note shows only when there is no
            // coupon line, and with neither the box stays empty.
            if (!coupon.isNullOrEmpty()) {
                Text(coupon, color = Accent, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            } else if (info.hasLabels) {
                Text("已添加地址标签", color = TextGray, fontSize = 12.sp)
            }
        }
        Text(
            "联系收件人",
            color = TextDark,
            fontSize = 13.sp,
            modifier = Modifier
                .clickable(onClick = callback::onCallClick)
                .padding(horizontal = 6.dp, vertical = 4.dp)
        )
        Text(
            "编辑",
            color = Accent,
            fontSize = 13.sp,
            modifier = Modifier
                .clickable(onClick = callback::onEditClick)
                .padding(start = 6.dp, top = 4.dp, bottom = 4.dp)
        )
    }
}

/**
 * One address: the address (or its hint when empty) over the contact name and time.
 */
@Composable
private fun AddressRow(
    dotColor: Color,
    address: String?,
    hint: String,
    name: String?,
    time: String?,
    onClick: () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp)
    ) {
        Dot(dotColor)
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            // A null or empty address shows the gray hint instead.
            if (address.isNullOrEmpty()) {
                Text(hint, color = TextGray, fontSize = 15.sp)
            } else {
                Text(
                    address,
                    color = TextDark,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // A blank name or time is dropped before joining with two spaces: the name Li with an
            // empty time gives Li, and when both are blank the second line is not drawn.
            val sub = listOfNotNull(name?.takeIf { it.isNotEmpty() }, time?.takeIf { it.isNotEmpty() })
            if (sub.isNotEmpty()) {
                Text(sub.joinToString("  "), color = TextGray, fontSize = 12.sp, modifier = Modifier.padding(top = 2.dp))
            }
        }
    }
}

@Composable
private fun Dot(color: Color) {
    Box(
        modifier = Modifier
            .size(8.dp)
            .background(color, CircleShape)
    )
}
