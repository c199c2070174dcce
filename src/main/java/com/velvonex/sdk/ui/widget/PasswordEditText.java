package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velvonex.sdk.utils.StringUtil;

import java.util.HashMap;

/**
 * A password field that can show its text, except a text of a kind marked unreadable (a stored
 * password hash stays hidden).
 */
public class PasswordEditText extends EditText {
    private HashMap<StringType, Boolean> readableTypes = new HashMap<>();

    public enum StringType {
        MD5
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param visible whether the text is shown
     */
    public void setStatus(boolean visible) {
        boolean show = visible && !(StringUtil.isGeneratedPassword(getText().toString())
                && Boolean.FALSE.equals(readableTypes.get(StringType.MD5)));
        setTransformationMethod(show ? null : PasswordTransformationMethod.getInstance());
    }

    public void setUnReadableStrType(HashMap<StringType, Boolean> readableTypes) {
        this.readableTypes = readableTypes;
    }
}
