/*
 * Inflates the share screen and sends both clickable views to this fragment's onClick: the person
 * image opens the host's side menu, and the share text starts a system chooser for an ACTION_SEND
 * carrying the share text and the file from BoxApplication's share_imagepath.
 */
package com.dranebex.boxpostman.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.application.BoxApplication;

/**
 * 分享：将分享文字和应用logo交给系统的分享选择
 */
public class ShareFragment extends BaseFragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_share, null);
		view.findViewById(R.id.imageView_share_person).setOnClickListener(this);
		view.findViewById(R.id.textView_share_share).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_share_person:
			((MainActivity) getActivity()).openMenu();
			break;
		case R.id.textView_share_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(BoxApplication.getInstance().share_imagepath));
			startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
			break;
		default:
			break;
		}
	}
}
