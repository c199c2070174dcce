/*
 * Shows an account's user name and password from the launching intent, and can save that same text
 * as a JPEG in shared storage before closing. Startup runs initView, then initVariable, which
 * reads the "user_info" extra and fills both label pairs, or closes at once, then initListener.
 * Tapping the button asks the SDK for write permission to external storage. If it is granted,
 * screenShots draws a dedicated area to a bitmap and writes it on an io thread, then returns to
 * the main thread to close. Every close in this code goes through killItself, and the back key is
 * ignored.
 */
package com.velvonex.sdk.ui.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.event.AccountEvent;
import com.velvonex.sdk.event.EventObservable;
import com.velvonex.sdk.fanti.R;
import com.velvonex.sdk.observer.EventMessage;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;
import com.velvonex.sdk.ui.BaseActivity;
import com.velvonex.sdk.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountMemoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code that killItself sets on every close, whether the extra was missing, permission
     * was refused, or a capture was attempted.
     */
    public static final int ACCOUNT_MEMORY_RESULT_CODE = 9191;
    private Account account;
    private TextView account_text, account_pw;
    /**
     * The area that gets drawn into the saved image; its own two text views repeat the labels
     * shown on screen.
     */
    private View screenShotView;
    private Button screen_shots;
    private RelativeLayout rl_root;
    private TextView screenShotAccount, screenShotPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velvonex_account_memory);
        // The page-view event is sent before the extra is checked, so it fires even when the
        // activity closes straight away.
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.FIRST_FAST_SCREENSHOT_PV, this));
        // initView must run before initVariable, because initViewValues writes into the text views
        // found here.
        initView();
        initVariable();
        initListener();
    }

    @Override
    public void initView() {
        account_text = findViewById(R.id.account_text);
        account_pw = findViewById(R.id.account_pw);
        screen_shots = findViewById(R.id.screen_shots);
        rl_root = findViewById(R.id.rl_root);
        screenShotView = findViewById(R.id.screen_shots_area);
        screenShotAccount = screenShotView.findViewById(R.id.screen_shots_account_text);
        screenShotPwd = screenShotView.findViewById(R.id.screen_shots_account_pw);
    }

    @Override
    public void initVariable() {
        // A missing extra, or one that is not an Account, closes the activity before anything can
        // be tapped.
        Serializable serializableExtra = getIntent().getSerializableExtra("user_info");
        if (serializableExtra == null) {
            killItself();
        } else {
            if (serializableExtra instanceof Account) {
                account = (Account) serializableExtra;
                initViewValues();
            } else {
                killItself();
            }
        }
    }

    private void initViewValues() {
        String ori_account_prefix = this.getResources().getString(R.string.velvonex_account_common);
        String ori_pass_prefix = this.getResources().getString(R.string.velvonex_password_common);
        // The text is the resource prefix, a colon, then the value; for example, prefix "Account"
        // and user "player1" give "Account:player1".
        String newAccount = ori_account_prefix + ":" + this.account.getUserName();
        String newPass = ori_pass_prefix + ":" + this.account.getPassword();
        account_text.setText(newAccount);
        account_pw.setText(newPass);
        // The same strings go into the capture area, so the saved image matches what is on screen.
        screenShotAccount.setText(newAccount);
        screenShotPwd.setText(newPass);
    }

    @Override
    public void initListener() {
        screen_shots.setOnClickListener(this);
    }

    private void killItself() {
        Log.d("AccountMemoryActivity kill itself");
        // The launch intent itself is returned as the result data, so the caller gets back the
        // extras it sent.
        setResult(ACCOUNT_MEMORY_RESULT_CODE, getIntent());
        finish();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.screen_shots) {
            List<PermissionParam> permissionParamList = new ArrayList<>();
            PermissionParam permission = new PermissionParam();
            permission.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permission.setDeniedText(v.getContext().getResources().getString(com.velvonex.sdk.core.R.string.velvonex_external_storage_text));
            permissionParamList.add(permission);
            // The outcome arrives in onAction; errorCode is only logged, and the grant list alone
            // decides what happens next.
            VelvonexSDK.newInstance().requestPermission(this, permissionParamList, new Action() {
                @Override
                public void onAction(int errorCode, List<PermissionParam> grantPermissions, List<PermissionParam> deniedPermissions) {
                    Log.d("AccountMemoryActivity RequestCallback resultCode == " + errorCode);
                    boolean requestResult = checkPermission(grantPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (requestResult) {
                        Log.d("AccountMemoryActivity RequestCallback screenShots");
                        ((VelvonexSDK) VelvonexSDK.newInstance()).initDatabase(AccountMemoryActivity.this);
                        screenShots();
                    } else {
                        killItself();
                    }

                }
            });
        }
    }


    /**
     * Linear scan that stops at the first granted entry whose permission equals required; an empty
     * list returns false.
     */
    public boolean checkPermission(List<PermissionParam> grantPermissions, String required) {
        boolean result = false;
        for (PermissionParam permissionParam : grantPermissions) {
            String permission = permissionParam.getPermission();
            if (permission.equals(required)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void screenShots() {
        EventObservable.getInstance().notifyObservers(new EventMessage(AccountEvent.Code.SCREENSHOT_ENTER, this));
        // The background is set before capture so the bitmap shows the app colour behind the text
        // instead of the white fill.
        screenShotView.setBackgroundResource(R.color.velvonex_account_activity_bg);
        // Emits one Boolean; any exception from drawing or saving is caught and becomes false, so
        // the subscriber always receives a value and closes the activity.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    Bitmap bitmap = getBitmap(screenShotView);
                    if(!saveImageToGallery(getApplicationContext(), bitmap)){
                        emitter.onNext(false);
                        return;
                    }
                    Log.d("screen shot success");
                    emitter.onNext(true);
                } catch (Exception e) {
                    Log.d("screen shot fail" + e.getMessage());
                    emitter.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CustomizeConsumer<Boolean>(){

            @Override
            public void accept(Boolean aBoolean) {
                // Success and failure are only logged; both paths close with the same result code.
                Log.d(aBoolean ? "截图成功" : "截图失败");
                killItself();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Left empty with no super call, so the back key does nothing and the screen closes only
     * through killItself.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Turns on the drawing cache with a white background, draws through loadBitmapFromView, then
     * destroys the cache.
     */
    private Bitmap getBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bm = loadBitmapFromView(v);
        v.destroyDrawingCache();
        return bm;
    }

    //将View的内容绘制到白底的bitmap上
    private Bitmap loadBitmapFromView(View v) {
        // Uses the size from the last layout; a zero width or height makes createBitmap throw,
        // which screenShots turns into false.
        int w = v.getWidth();
        int h = v.getHeight();
        // ARGB_8888 uses 4 bytes per pixel, so a 720×400 area takes 1,152,000 bytes.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // Lays the view out at the origin at its own size, so drawing starts at the canvas's
        // top-left corner.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * Returns false for null inputs, a folder that cannot be created, or a stream error, and true
     * after the file is written and the scan is requested. The folder sits in the external storage
     * root and is named after the package; mkdir creates only that one level.
     */
    public Boolean saveImageToGallery(Context context, Bitmap bmp){
        if (context==null || bmp==null){
            return false;
        }
        File appDir = new File(Environment.getExternalStorageDirectory(),context.getPackageName());
        if (!appDir.exists() && !appDir.mkdir()) {
            return false;
        }
        // The name is the current epoch millisecond count plus ".jpg", so two saves in the same
        // millisecond share a name and the second overwrites the first.
        String fileName = System.currentTimeMillis() +".jpg";
        File file = new File(appDir,fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the JPEG maximum; JPEG keeps no alpha, which is why the bitmap was
            // filled white first.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        Log.d("图库位置  ==   "+file.getAbsolutePath());
        // Asks the media scanner to index the new file so gallery apps can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

}
