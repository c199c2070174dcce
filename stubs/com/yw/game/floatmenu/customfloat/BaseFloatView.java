/*
 * Stand-in for the FloatMenu library's floating view (this class is not served): a logo in its
 * own window over the game, dragged by the player; let go, it moves to the nearest screen edge
 * and opens the menu on that side. Written from what FloatView and FloatWindowManager call and
 * override.
 */
package com.yw.game.floatmenu.customfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseFloatView<T> {
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private final Context context;
    protected T items;
    protected WindowManager wManager;
    protected WindowManager.LayoutParams wmParams;
    protected View logoView;
    protected View leftView;
    protected View rightView;
    private boolean showing;

    public BaseFloatView(Context context, T items) {
        this.context = context;
        this.items = items;
        wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(context);
        logoView = getLogoView(inflater);
        leftView = getLeftView(inflater, closeOnTap(LEFT));
        rightView = getRightView(inflater, closeOnTap(RIGHT));
        logoView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private int startX;
            private int startY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = wmParams.x;
                        startY = wmParams.y;
                        resetLogoViewSize(logoView.getWidth(), logoView);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        wmParams.x = startX + (int) (event.getRawX() - downX);
                        wmParams.y = startY + (int) (event.getRawY() - downY);
                        wManager.updateViewLayout(logoView, wmParams);
                        draggingLogoViewOffset(logoView, startX < screenWidth / 2,
                                event.getRawX() < downX, event.getRawX() / Math.max(screenWidth, 1));
                        return true;
                    case MotionEvent.ACTION_UP:
                        int side = event.getRawX() < screenWidth / 2 ? LEFT : RIGHT;
                        wmParams.x = side == LEFT ? 0 : screenWidth - logoView.getWidth();
                        wManager.updateViewLayout(logoView, wmParams);
                        openMenu(side);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private View.OnTouchListener closeOnTap(final int side) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    closeMenu(side);
                }
                return true;
            }
        };
    }

    public Context getContext() {
        return context;
    }

    /**
     * Whether the view lives in an activity's window (and goes with it) rather than over every
     * application.
     */
    public boolean isApplictionDialog() {
        return context instanceof Activity;
    }

    /**
     * Puts the logo in the window; a second call while shown does nothing.
     */
    public void show() {
        if (showing) {
            return;
        }
        wManager.addView(logoView, wmParams);
        showing = true;
    }

    /**
     * Takes the logo, or the open menu, out of the window.
     */
    public void dismiss() {
        for (View view : new View[]{logoView, leftView, rightView}) {
            if (view.getParent() != null) {
                wManager.removeViewImmediate(view);
            }
        }
        showing = false;
    }

    public void setItems(T items) {
        this.items = items;
    }

    protected abstract View getLogoView(LayoutInflater inflater);

    protected abstract View getLeftView(LayoutInflater inflater, View.OnTouchListener leftLogoOnTouchListener);

    protected abstract View getRightView(LayoutInflater inflater, View.OnTouchListener rightLogoOnTouchListener);

    protected abstract void resetLogoViewSize(int logoViewWidth, View logoView);

    protected abstract void shrinkLeftLogoView(View logoView);

    protected abstract void shrinkRightLogoView(View logoView);

    /**
     * @param openWhere 1 the right side, otherwise the left
     */
    protected abstract void openMenu(int openWhere);

    /**
     * @param hintLocation 0 the left side, otherwise the right
     */
    protected abstract void closeMenu(int hintLocation);

    protected abstract void leftOrRightViewClosed(View logoView);

    protected abstract void draggingLogoViewOffset(View logoView, boolean isLogoViewInLeft, boolean isDragInLeft, float xPercent);

    protected abstract void leftViewOpened(View leftView);

    protected abstract void rightViewOpened(View rightView);

    protected abstract void onDestroy();
}
