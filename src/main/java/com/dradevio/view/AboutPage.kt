/*
 * Lays out the about screen as one full-screen white column and keeps no state of its own, so each
 * tap goes straight to the callback passed in.
 */
package com.dradevio.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The about page: a back row, the app's [name] and [version], the [describe] text, and at the
 * bottom the site registration line, which calls [onRecordClick].
 */
@Composable
fun AboutPage(name: String, version: String, describe: String, back: () -> Unit, onRecordClick: () -> Unit) {
    // Centring applies to the name, version, description and registration line; the back row fills
    // the width, so its text stays at the start edge.
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // clickable comes before padding, so the whole full-width row, padding included, takes the
        // tap, not only the text.
        Text(
            text = "返回",
            modifier = Modifier.fillMaxWidth().clickable { back() }.padding(16.dp),
            color = Color(0xFF1A1A1A),
            fontSize = 16.sp
        )
        Spacer(Modifier.height(40.dp))
        Text(text = name, color = Color(0xFF1A1A1A), fontSize = 20.sp)
        Text(text = version, modifier = Modifier.padding(top = 8.dp), color = Color(0xFF999999), fontSize = 14.sp)
        // The description gets 24 dp on every side, and its lines are centred within that width
        // when it wraps.
        Text(
            text = describe,
            modifier = Modifier.padding(24.dp),
            color = Color(0xFF666666),
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        // The weight takes all the height left over in the full-screen column, which pushes the
        // registration line to the bottom edge.
        Spacer(Modifier.weight(1f))
        // The padding comes after clickable, so the 24 dp around the text is part of the tap area.
        Text(
            text = "网站备案信息",
            modifier = Modifier.clickable { onRecordClick() }.padding(24.dp),
            color = Color(0xFFFF6900),
            fontSize = 12.sp
        )
    }
}
