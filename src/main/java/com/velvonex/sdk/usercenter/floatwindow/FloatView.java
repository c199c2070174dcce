/*
 * Implements a floating menu: a logo view that, when opened, is swapped in the window manager for
 * a left or right panel holding a horizontal list of user-center items. wManager, wmParams,
 * logoView, leftView, rightView and items are inherited from BaseFloatView. getLeftView creates
 * the one ItemAdapter that getRightView and setItems reuse, so it has to run before them. openMenu
 * replaces the logo with a panel and slides its menu in; closeMenu slides it out and puts the logo
 * back when the animation ends. Tapping an item either hands a class name, method name and
 * parameters to ReflectInvokeHelper or opens WebActivity on the item's URL.
 */
package com.velvonex.sdk.usercenter.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velvonex.sdk.usercenter.R;
import com.velvonex.sdk.usercenter.adapter.ItemAdapter;
import com.velvonex.sdk.usercenter.bean.UserCenterItem;
import com.velvonex.sdk.usercenter.invoke.ReflectInvokeHelper;
import com.velvonex.sdk.usercenter.ui.WebActivity;
import com.velvonex.sdk.utils.Log;
import com.yw.game.floatmenu.customfloat.BaseFloatView;

import java.util.ArrayList;

public class FloatView extends BaseFloatView<ArrayList<UserCenterItem>> implements View.OnClickListener {

    /**
     * Shared by both panels and null until getLeftView has run.
     */
    private ItemAdapter itemAdapter;

    public FloatView(Context context, ArrayList<UserCenterItem> items) {
        super(context, items);
    }

    @Override
    protected View getLogoView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_menu_logo, null);
    }

    @Override
    protected View getLeftView(LayoutInflater inflater, View.OnTouchListener leftLogoOnTouchListener) {
        View view = inflater.inflate(R.layout.layout_menu_left, null);
        ImageView iv_logo = (ImageView) view.findViewById(R.id.logo);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Horizontal layout, so the items line up in one row next to the logo.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        itemAdapter = new ItemAdapter(getContext(),items);
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setmOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("position = "+position);
                UserCenterItem item = itemAdapter.getItem(position);
                Log.d("usercenter == " + item.getViewUrl().toString());
                // Only an exact, case-sensitive "native" takes the reflective path; every other
                // type opens the web page.
                if (item.getType().equals("native")) {
                    String className = item.getClassName();
                    String methodName = item.getMethodName();
                    String methodParams = item.getMethodParams();
                    // The three strings are passed on exactly as parsed from the server response.
                    ReflectInvokeHelper.InvokeMethod(getContext(), className, methodName, methodParams);
                } else {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    // The URL travels to WebActivity under the extra key user_center_url.
                    intent.putExtra("user_center_url", itemAdapter.getItem(position).getViewUrl());
                    getContext().startActivity(intent);
                }

            }
        });
        // Touches on the panel's logo go to the listener the base class supplies.
        iv_logo.setOnTouchListener(leftLogoOnTouchListener);
        return view;
    }

    @Override
    protected View getRightView(LayoutInflater inflater, View.OnTouchListener rightLogoOnTouchListener) {
        View view = inflater.inflate(R.layout.layout_menu_right, null);
        ImageView iv_logo = (ImageView) view.findViewById(R.id.logo);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        // Reusing the left panel's adapter makes both panels show the same list, and a single
        // setItems call updates both.
        recyclerView.setAdapter(itemAdapter);
        iv_logo.setOnTouchListener(rightLogoOnTouchListener);
        return view;
    }

    @Override
    protected void resetLogoViewSize(int logoViewWidth, View logoView) {
        // Undoes any shrink offset and scale, so the logo returns to full size and its normal
        // position.
        logoView.clearAnimation();
        logoView.setTranslationX(0);
        logoView.setScaleX(1F);
        logoView.setScaleY(1F);
    }

    @Override
    public void shrinkLeftLogoView(View logoView) {
        // Moves the logo half its width past the left edge, e.g. a 48px logo gets translationX
        // -24.
        logoView.setTranslationX(-(logoView.getWidth() / 2));
    }

    @Override
    public void shrinkRightLogoView(View logoView) {
        logoView.setTranslationX(logoView.getWidth() / 2);
    }

    @Override
    protected void openMenu(int openWhere) {
        try {
            // The logo is removed before the panel is added, so only one of them is in the window
            // at a time, and both use the same wmParams.
            wManager.removeViewImmediate(logoView);
            // 1: open to the right, otherwise to the left
            if (openWhere == 1) {
                wManager.addView(rightView, wmParams);
                rightViewOpened(rightView);
            } else {
                wManager.addView(leftView, wmParams);
                leftViewOpened(leftView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void closeMenu(final int hintLocation) {
        try {
            ObjectAnimator out = null;
            // 0: menu is on the left, otherwise on the right
            if (hintLocation == 0) {
                View first = leftView.findViewById(R.id.menu);
                // Animates from 0 to minus the menu's width, so the menu ends fully off the left
                // side.
                out = ObjectAnimator.ofFloat(first, "translationX", 0, -first.getWidth());
            } else {
                View first = rightView.findViewById(R.id.menu);
                out = ObjectAnimator.ofFloat(first, "translationX", 0, first.getWidth());
            }
            AnimatorSet closeMenuAnimatorSet = new AnimatorSet();
            closeMenuAnimatorSet.playTogether(out);
            closeMenuAnimatorSet.setDuration(200);
            closeMenuAnimatorSet.start();
            closeMenuAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // Removes the same panel that was animated, chosen again from
                        // hintLocation, and then puts the logo back with the shared wmParams.
                        wManager.removeViewImmediate(hintLocation == 0 ? leftView : rightView);
                        wManager.addView(logoView, wmParams);
                        leftOrRightViewClosed(logoView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void leftOrRightViewClosed(View logoView) {

    }

    @Override
    protected void draggingLogoViewOffset(View logoView, boolean isLogoViewInLeft, boolean isDragInLeft, float xPercent) {

    }

    @Override
    public void leftViewOpened(View leftView) {
        View menu = leftView.findViewById(R.id.menu);
        // Mirror of the close animation: the menu starts one width off to the left and slides to 0
        // over 200 ms.
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(menu, "translationX", -menu.getWidth(), 0);
        AnimatorSet openLeftMenuAnimatorSet = new AnimatorSet();
        openLeftMenuAnimatorSet.playTogether(translateAnim);
        openLeftMenuAnimatorSet.setDuration(200);
        openLeftMenuAnimatorSet.start();
    }

    @Override
    public void rightViewOpened(View rightView) {
        View menu = rightView.findViewById(R.id.menu);
        // Starts one width off to the right, so the menu slides in leftward.
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(menu, "translationX", menu.getWidth(), 0);
        AnimatorSet openRightMenuAnimatorSet = new AnimatorSet();
        openRightMenuAnimatorSet.playTogether(translateAnim);
        openRightMenuAnimatorSet.setDuration(200);
        openRightMenuAnimatorSet.start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses only when both conditions hold; otherwise destroying does nothing here.
        if (isApplictionDialog() && getContext() instanceof Activity) {
            dismiss();
        }
    }
    @Override
    public void setItems(ArrayList<UserCenterItem> items) {
        this.items = items;
        // Updates the inherited field and the shared adapter, which rebinds the rows in both
        // panels.
        itemAdapter.setItems(items);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }



}
