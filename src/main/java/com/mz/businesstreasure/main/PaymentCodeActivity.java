/*
 * Screen holding one ImageView for a payment code image, plus a helper that turns Base64-encoded
 * bytes into a Bitmap.
 */
package com.mz.businesstreasure.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.bean.DemoBean;

public class PaymentCodeActivity extends BaseActivity {
	/**
	 * Target view for the decoded code image.
	 */
	private ImageView codeImageview;

	@Override
	protected int loadLayout() {
		return R.layout.activity_paymentcode;
	}

	@Override
	protected void findView() {
		codeImageview=(ImageView)findViewById(R.id.payment_code_imageview);
	}

	@Override
	protected void regListener() {
		
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void reqServer() {
		charts();
	}

	
	private void charts() {
	}
	
	/** 
     * 将base64格式数据转换为Bitmap图片 
     */  
    public Bitmap Base642Bitmap(byte[] base64)  
    {  
        // Decodes the Base64 input with the DEFAULT flags, then builds a bitmap from all decoded
        // bytes; BitmapFactory returns null if those bytes are not a supported image format.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, 
                decode.length);  
    }  
	
	class GoldTransactionRecordResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.d("!!!", content);
			DemoBean bean = DemoBean.parser_2(content);
			
			Log.d("base string", bean.getData());
			
			byte[] data;  
			data = Base64.decode(bean.getData(), Base64.DEFAULT);
			Log.v("字节",data.toString());
			
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			codeImageview.setImageBitmap(bitmap);
		}
		
		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
		}
		
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast("错误    statusCode" + statusCode);
		}
	}
}
