package com.renvovan.messenger.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvovan.messenger.R;
import com.renvovan.messenger.util.Config;

import org.greenrobot.eventbus.EventBus;

/**
 * Yes/no screen. Cancel reports event 39 and Ok reports event 40 to MainActivity through EventBus,
 * then the activity finishes.
 */
public class AgreementActivity extends Activity {
	public static final String TAG = "AgreementActivity";

	private Button btnCancel;
	private Button btnOk;
	private EditText editText;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
  	
        super.onCreate(savedInstanceState);
    
		setContentView(R.layout.fragment_agreement);
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
								
		  		EventBus.getDefault().post(new MainActivity.Event(MainActivity.FINISH_APP));									
		  				
				finish();
			}	
		});
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
								
				// The agreement value is written before the event is posted and before the
				// activity finishes.
				Config.sharedInstance().setAgreement(AgreementActivity.this, false);
				
		  		EventBus.getDefault().post(new MainActivity.Event(MainActivity.AGREE_PERMISSION));							

				finish();	
			}	
		});
		
    }
   
  
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState); 
	}	

}
