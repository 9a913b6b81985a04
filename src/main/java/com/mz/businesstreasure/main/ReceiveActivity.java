/*
 * Collects an amount to receive and, once it is above zero, passes it on as a string formatted
 * with the pattern "0.00" to ErWeiMaActivity. While the user types, a text watcher trims any third
 * decimal digit off the field, with a toast the first time this happens.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.utils.DBHelper;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.TitleActivity;

/**
 * 收款
 */
@SuppressLint("NewApi")
public class ReceiveActivity extends BaseActivity implements View.OnClickListener {
    private Button receiveButton;
    private EditText moneyEdittext;
    private String sign;
    private DBHelper dbHelper;
    /**
     * Cleared after the first toast, so later trims stay silent for as long as this screen lives.
     */
    private boolean isFirstDecimalWarning = true;

    @Override
    protected int loadLayout() {
        return R.layout.activity_receive;
    }

    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.receive_title);
        receiveButton = (Button) findViewById(R.id.receive_button);
        moneyEdittext = (EditText) findViewById(R.id.receive_money_edittext);
    }

    @Override
    protected void regListener() {
        title.setBackClick(this);
        receiveButton.setOnClickListener(this);
        moneyEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // drop the last character when more than two decimals were typed; warn only once
                if (StringUtils.isDecimalExceedLength(s.toString().trim(), 2)) {
                    if (isFirstDecimalWarning) {
                        showToast("小数点后最多2位小数");
                        String ss = s.toString().trim();
                        moneyEdittext.setText(ss.substring(0, ss.length() - 1));
                        // Puts the cursor back at the end after setText, so typing continues after
                        // the last digit.
                        moneyEdittext.setSelection(moneyEdittext.getText().toString().length());
                        isFirstDecimalWarning = false;
                    } else {
                        String ss = s.toString().trim();
                        moneyEdittext.setText(ss.substring(0, ss.length() - 1));
                        moneyEdittext.setSelection(moneyEdittext.getText().toString().length());
                    }
                }
            }

        });
    }

    @Override
    protected void loadData() {
        title.setTitle("收款");
    }

    @Override
    protected void reqServer() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_button:// 下一步
                String money = moneyEdittext.getText().toString().trim();
                // An empty field or a lone point cannot be parsed as a number, so both are refused
                // before Float.valueOf is reached.
                if (money.equals("") || money.equals(".")) {

                    showToast("请输入收款金额");
                } else {
                    // The amount is formatted with "0.00" and then parsed again, so the check and
                    // the extra passed on both use the formatted string.
                    money = StringUtils.formatFloat(Float.valueOf(money), "0.00");
                    // An amount that formats to zero, such as "0.00", is refused here.
                    if (Float.valueOf(money) <= 0) {
                        showToast("收款金额必须大于0");
                    } else {
                        if (Float.valueOf(money) > 0) {
                            Intent intent = new Intent(this, ErWeiMaActivity.class);
                            intent.putExtra("money", money);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.title_back_imageview:
                finish();
                break;
            default:
                break;
        }
    }

}
