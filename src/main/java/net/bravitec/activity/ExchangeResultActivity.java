/*
 * Shows the outcome of an exchange using the "id" and "pay_score" extras. It offers two exits: the
 * back and exchange-again buttons just finish this screen, while the home button returns to
 * MainActivity.
 */
package net.bravitec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ExchangeResultActivity extends BaseActivity{
	private ImageView topbar_btn_back_id ;
	private String id;
	private String pay_score;
	private TextView exchange_goods_all_score_text;
	private TextView exchange_goods_score_text;
	private TextView exchange_again_text;
	private TextView exchange_tohome_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_result);
		
		//获取动态数据
		Bundle bundle = getIntent().getExtras();
		// Without extras, id and pay_score stay null when they are set into the text views below.
		if(bundle != null){
			id = bundle.getString("id");
			pay_score = bundle.getString("pay_score");
		}
		//view
		topbar_btn_back_id = (ImageView) findViewById(R.id.topbar_btn_back_id);
		topbar_btn_back_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		exchange_goods_all_score_text =  (TextView) findViewById(R.id.exchange_goods_all_score_text);
		// The id extra is displayed as-is in this text view.
		exchange_goods_all_score_text.setText(id);
		
		exchange_goods_score_text =  (TextView) findViewById(R.id.exchange_goods_score_text);
		// The pay_score value is shown followed by the "积分" suffix.
		exchange_goods_score_text.setText(pay_score + "积分");
		
		exchange_again_text = (TextView) findViewById(R.id.exchange_again_text);
		exchange_again_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		exchange_tohome_text = (TextView) findViewById(R.id.exchange_tohome_text);
		exchange_tohome_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ExchangeResultActivity.this,MainActivity.class);
				// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
				// activities above it are finished. finish() then also closes this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
