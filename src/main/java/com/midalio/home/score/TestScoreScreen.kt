/*
 * Shows the result of a finished test. It reads the score from the Koin-provided
 * TestScoreViewModel and turns obtained and total marks into a fraction from 0 to 1. That fraction
 * is drawn as an animated 270° arc gauge, a marks pill, a result title and three stat cards. The
 * fraction sets both the animation target and the message chosen by resultCopy, while the stat
 * cards use the fraction without animation. A failed load shows the view model's error with a
 * retry that calls getTestScore again, and the bottom button passes the view model's testId to the
 * navigation callback.
 */
package com.midalio.home.score

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.common.handler.formatting.formatDecimal
import com.selvario.components.button.SButton
import com.selvario.components.text.STextView
import com.selvario.home.ui.score.viewmodel.TestScoreViewModel
import midalio.composeapp.generated.resources.Res
import midalio.composeapp.generated.resources.arrow_back_ios_new_24dp
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

// ── brand palette ─────────────────────────────────────────────────────────────
internal val Brand = Color(0xFF246488)
/**
 * BrandLight sits between Brand and AccentGold in the gauge gradient, and is also the end colour
 * of the marks pill and of the stat card top border.
 */
private val BrandLight = Color(0xFF3A8AB5)
private val BrandDark = Color(0xFF154F6E)
private val BgColor = Color(0xFFFFFFFF)
/**
 * CardBg fills each StatCard, and RingTrack below is the unfilled part of the gauge.
 */
private val CardBg = Color(0xFFF0F6FA)
private val RingTrack = Color(0xFFD6E9F5)
/**
 * AccentGold appears only in the middle of the gauge's sweep gradient.
 */
private val AccentGold = Color(0xFFE8B86D)
/**
 * TextPrimary colours nearly all text, and TextMuted is used only for the Your Score caption under
 * the percentage.
 */
private val TextPrimary = Color(0xFF1A3A4A)
private val TextMuted = Color(0xFF5A8FAA)

// ── score result copy ─────────────────────────────────────────────────────────
private fun resultCopy(pct: Float): ResultCopy = when {
    // Thresholds are inclusive and checked from the top down, so exactly 0.8 gets the first
    // message and exactly 0.5 the second. For example, 7.5 of 10 gives 0.75 and lands on Great
    // Job!, while 4 of 10 gives 0.4 and falls to the else branch.
    pct >= 0.8f -> ResultCopy("Congratulations!", "Yay! You Did it. Great Job!")
    pct >= 0.5f -> ResultCopy("Great Job!", "You can do even better next time!")
    else -> ResultCopy("Good Effort!", "Challenge yourself to do even better next time!")
}

// ── screen ────────────────────────────────────────────────────────────────────
@Composable
fun TestScoreScreen(
    viewModel: TestScoreViewModel = koinViewModel(),
    goSolutionListScreen: (String) -> Unit = {},
    goSystemBack: () -> Unit = {}
) {
    // A null score means no data yet, not an error, and every value derived below falls back so
    // the layout can still render before data arrives.
    val score = viewModel.scoreResponse.value
    val obtained = score?.totalMarksObtained ?: 0f
    // A missing or non-positive total becomes 1, so the division below never divides by zero. With
    // a null score this gives 0 / 1 = 0.
    val total = score?.totalMarks?.takeIf { it > 0 } ?: 1f
    // Clamping keeps the arc inside its 270° track even when obtained exceeds total: 12 of 10
    // gives 1.2, which is shown as 1.0 and 100%.
    val pct = (obtained / total).coerceIn(0f, 1f)

    // Animates the arc towards pct once a score is available
    val animatedPct by animateFloatAsState(
        targetValue = if (score != null) pct else 0f,
        animationSpec = tween(durationMillis = 1400, easing = FastOutSlowInEasing),
        label = "scoreArc"
    )

    // The empty copy is only a placeholder, because the title block below is itself guarded by
    // score != null.
    val copy = if (score != null) resultCopy(pct) else ResultCopy("", "")

    Box(modifier = Modifier.fillMaxSize().background(BgColor)) {
        // statusBarsPadding comes before verticalScroll, so the inset stays fixed while the
        // content beneath it scrolls.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
        ) {
            // ── top bar ───────────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back arrow only calls the caller's goSystemBack, whose default does nothing.
                IconButton(onClick = goSystemBack) {
                    Icon(
                        painter = painterResource(Res.drawable.arrow_back_ios_new_24dp),
                        contentDescription = "Back",
                        tint = TextPrimary,
                        modifier = Modifier.size(30.dp)
                    )
                }
                Spacer(Modifier.width(4.dp))
                STextView(
                    text = "Test Score",
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.Medium,
                        fontSize = 20.sp
                    ),
                    textAlign = TextAlign.Center,
                    color = TextPrimary
                )
            }

            // A failed request shows its message and a retry in place of an empty gauge.
            viewModel.errorMessage.value?.let { error ->
                STextView(error, modifier = Modifier.padding(horizontal = 24.dp), color = Color.Red)
                // Retry asks the view model for the score again. The error text and this button
                // stay on screen for as long as errorMessage holds a value, and the gauge below
                // still renders.
                SButton("Retry", modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp)) {
                    viewModel.getTestScore()
                }
            }

            Spacer(Modifier.height(28.dp))

            // ── arc gauge + numeric score ─────────────────────────────────────
            Box(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(28.dp))
                    .padding(vertical = 36.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // ── Gauge ─────────────────────────────────────────────────
                    Box(
                        modifier = Modifier
                            .size(190.dp)
                            .drawBehind {
                                // A stroke is centred on its path, so the oval is inset by half
                                // the stroke on each side to keep it inside the 190 dp box. A 14
                                // dp stroke gives a 176 dp oval starting at 7 dp.
                                val strokeW = 14.dp.toPx()
                                val half = strokeW / 2f
                                val d = Size(size.width - strokeW, size.height - strokeW)
                                // Angles are in degrees, measured clockwise from 3 o'clock.
                                // Starting at 135° and sweeping 270° runs from lower left over the
                                // top to lower right, leaving a 90° gap at the bottom.
                                val tl = Offset(half, half)

                                // track (always full 270°)
                                drawArc(
                                    color = RingTrack,
                                    startAngle = 135f,
                                    sweepAngle = 270f,
                                    useCenter = false,
                                    topLeft = tl,
                                    size = d,
                                    style = Stroke(width = strokeW, cap = StrokeCap.Round)
                                )

                                // animated filled arc with brand gradient
                                val brush = Brush.sweepGradient(
                                    colors = listOf(Brand, BrandLight, AccentGold, BrandLight, Brand)
                                )
                                // The filled sweep scales with the animated fraction, so 0.75
                                // gives 202.5°. The sweep gradient is laid around the box centre
                                // rather than along the arc, so each angle keeps its colour and
                                // the growing fill uncovers it instead of stretching it.
                                val filledSweep = 270f * animatedPct
                                drawArc(
                                    brush = brush,
                                    startAngle = 135f,
                                    sweepAngle = filledSweep,
                                    useCenter = false,
                                    topLeft = tl,
                                    size = d,
                                    style = Stroke(width = strokeW, cap = StrokeCap.Round)
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // center label
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // This reads animatedPct, so the number counts up with the arc. toInt
                            // truncates, so 0.999 shows as 99%.
                            STextView(
                                text = "${(animatedPct * 100).toInt()}%",
                                style = MaterialTheme.typography.headlineLarge.copy(
                                    fontWeight = FontWeight.ExtraBold,
                                    fontSize = 40.sp
                                ),
                                color = TextPrimary
                            )
                            STextView(
                                text = "Your Score",
                                style = MaterialTheme.typography.bodySmall,
                                color = TextMuted
                            )
                        }
                    }

                    Spacer(Modifier.height(20.dp))

                    // This tests the raw field rather than obtained, so the 0 fallback never
                    // appears in the pill. The total shown can still be the fallback 1 when
                    // totalMarks is missing or not positive.
                    if (score?.totalMarksObtained != null) {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(
                                    Brush.horizontalGradient(
                                        listOf(
                                            Brand.copy(alpha = 0.35f),
                                            BrandLight.copy(alpha= 0.35f)
                                        )
                                    )
                                )
                                .padding(horizontal = 28.dp, vertical = 10.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Two decimal places are used here, against one in the stat cards
                            // below.
                            STextView(
                                text = "${formatDecimal(obtained, 2)}  /  ${formatDecimal(total, 2)}",
                                style = MaterialTheme.typography.titleMedium.copy(
                                    fontWeight = FontWeight.SemiBold,
                                    letterSpacing = 1.sp
                                ),
                                color = TextPrimary
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(28.dp))

            // ── result title + subtitle ───────────────────────────────────────
            if (score != null) {
                // Title and subtitle come from resultCopy(pct), chosen by the unanimated fraction,
                // so the message is settled as soon as the score arrives while the arc is still
                // filling.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    STextView(
                        copy.title,
                        style = MaterialTheme.typography.headlineSmall.copy(
                            fontWeight = FontWeight.Bold
                        ),
                        color = TextPrimary
                    )
                    Spacer(Modifier.height(8.dp))
                    STextView(
                        copy.sub,
                        modifier = Modifier.padding(horizontal = 40.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge,
                        color = TextPrimary
                    )
                }
            }

            Spacer(Modifier.height(24.dp))

            // ── stat cards ────────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Without a score these cards show the fallbacks 0 and 1 rather than the dash,
                // which appears only where formatDecimal yields null.
                StatCard(
                    "Obtained",
                    formatDecimal(obtained, 1) ?: "—",
                    modifier = Modifier.weight(1f)
                )
                StatCard(
                    "Total",
                    formatDecimal(total, 1) ?: "—",
                    modifier = Modifier.weight(1f)
                )
                // This uses pct, not animatedPct, so the card shows the final value at once,
                // truncated the same way as the centre label.
                StatCard(
                    "Percentage",
                    "${(pct * 100).toInt()}%",
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(Modifier.weight(1f))

            // navigationBarsPadding keeps the button above the system navigation bar, and the
            // chained paddings add 16 dp on every side plus another 50 dp at the bottom.
            SButton(
                "See Solutions", modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .navigationBarsPadding()
                    .fillMaxWidth(0.8f)
                    .padding(16.dp)
                    .padding(bottom = 50.dp)
            ) {
                // The view model's testId is passed on, so the solution list opens for the same
                // test.
                goSolutionListScreen(viewModel.testId)
            }
        }
    }
}

// ── stat mini card ────────────────────────────────────────────────────────────
@Composable
private fun StatCard(label: String, value: String, modifier: Modifier = Modifier) {
    // clip comes before drawBehind in the chain, so the top border is cut to the rounded corners.
    // The 2 dp line is centred on y = 0, so only its lower half falls inside the card.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(CardBg)
            .drawBehind {
                // gradient top border
                drawLine(
                    brush = Brush.horizontalGradient(listOf(Brand, BrandLight)),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    strokeWidth = 2.dp.toPx()
                )
            }
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The value is drawn above the label in a larger bold style, so the number reads
            // first.
            STextView(
                value,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.Bold
                ),
                color = TextPrimary
            )
            Spacer(Modifier.height(4.dp))
            STextView(
                label,
                style = MaterialTheme.typography.labelSmall,
                color = TextPrimary
            )
        }
    }
}
