/*
 * Renders a grid of PlayStatIcon samples for visual checking. For each of two sizes it draws three
 * rows, and each row shows the Idle, Playing and Loading values of StreamManager.PlayState. The
 * rows differ only in the background and icon colours they pass. No state is held and every icon
 * is built from constants, so the 18 icons come from 2 sizes times 3 rows times 3 states.
 */
package com.solsara.oneworldradio.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.solsara.oneworldradio.radio.stream.StreamManager

/**
 * The outer Column sets a blue backdrop with 10 dp padding and puts 20 dp between the two size
 * groups, while the inner Columns put 8 dp between rows.
 */
val playStatIconsContent: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .background(Color.Blue)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The for loop has no braces, so its body is just the Column below, emitted once for 32 dp
        // and once for 48 dp; each icon's Modifier.size takes this loop value.
        for (size in listOf(32.dp, 48.dp))
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // All three rows keep the order Idle, Playing, Loading so the states line up in
                // columns. This row leaves backgroundColor and iconColor at their defaults.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Idle
                    )
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Playing
                    )
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Loading
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Second row: only backgroundColor changes, set to Color.Transparent, and
                    // iconColor stays at its default, so any difference from the first row comes
                    // from the background alone.
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Idle,
                        backgroundColor = Color.Transparent
                    )
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Playing,
                        backgroundColor = Color.Transparent
                    )
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Loading,
                        backgroundColor = Color.Transparent
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Only this row sets iconColor, pairing Black with the White fill.
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Idle,
                        /* - opaque filling: */
                        backgroundColor = Color.White,
                        iconColor = Color.Black
                    )
                    // The Playing and Loading icons repeat the White and Black pair so the whole
                    // row shares one colour scheme.
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Playing,
                        backgroundColor = Color.White,
                        iconColor = Color.Black
                    )
                    PlayStatIcon(
                        modifier = Modifier.size(size),
                        playState = StreamManager.PlayState.Loading,
                        backgroundColor = Color.White,
                        iconColor = Color.Black
                    )
                }
            }
    }
}
