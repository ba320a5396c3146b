/*
 * Shows an edit box filled from the _GameInputValue extra, and when OK is tapped returns the
 * edited text to the caller as a result under that same extra.
 */
package com.selsaria.hoholive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selsaria.GameEmpireUniverse.uc.R;

public class InputViewActivity extends Activity {

	private EditText inputEdit;	//输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_view);
		inputEdit = findViewById(R.id.input_edit);
		inputEdit.setText(getIntent().getStringExtra("_GameInputValue"));
		String inputType = getIntent().getStringExtra("_GameInputType");
		if(inputType != null && !inputType.equals("")){
			// The extra holds an InputType flag set written in decimal, such as "1" for plain
			// text; non-numeric text makes parseInt throw out of onCreate.
			inputEdit.setInputType(Integer.parseInt(inputType));
		}
		//确定: 返回输入结果
		findViewById(R.id.input_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("_GameInputValue", inputEdit.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	//游戏主动调用
	public static native String androidNotify(String msgID, String msgData);
}
