package com.velvonex.sdk.testing;

import com.sdk.hml.HMLMainActivity;

import org.junit.Before;

/**
 * A test that begins with the game started and the SDK initialized.
 */
public abstract class GameTest extends ServerTest {
    protected HMLMainActivity game;

    @Before
    public void startGame() throws Exception {
        game = Sdk.startGame();
    }
}
