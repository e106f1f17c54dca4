package com.landatro.xxwadg.withdrawal.ui;

import com.landatro.xxwadg.guagua.ui.activity.GuaExchangeActivity;

/**
 * Route 8, the user centre's withdraw button: the balance withdraw screen, which is the exchange
 * screen (money/with_draw) under its own entry.
 */
public class WithdrawalActivity extends GuaExchangeActivity {
}
