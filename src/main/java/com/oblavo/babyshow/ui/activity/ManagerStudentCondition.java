/*
 * Shows three fragment pages in a ViewPager, with three TextView tabs above them that stay in step
 * with the pager. Tapping a tab moves the pager to the matching page. Any page change, by swipe or
 * by tap, repaints the tabs so that only the current one shows the selected style. onCreate must
 * find the views before it builds the pager, because the pager setup and the tab painting both use
 * the view fields. The click handler and the page listener share those fields.
 */
package com.oblavo.babyshow.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.fragment.LiyuanFragment;
import com.oblavo.babyshow.ui.fragment.QingjiaFragment;
import com.oblavo.babyshow.ui.fragment.ZaiyuanFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManagerStudentCondition extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Tab labels for pages 0, 1 and 2 in that order; onClick and onPageSelected both rely on this
	 * index mapping.
	 */
	private TextView liyuan, zaiyuan, qingjia;
	private ViewPager manager_pager;
	private List<Fragment> listfragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_manager_sudentcondition);
		InitData();
		// InitElements must run before InitViewPager, which dereferences manager_pager and the
		// three tab views.
		InitElements();
		InitViewPager();
	}

	private void InitViewPager() {
		listfragment = new ArrayList<Fragment>();
		LiyuanFragment liyuanFragment = new LiyuanFragment();
		ZaiyuanFragment zaiyuanFragment = new ZaiyuanFragment();
		QingjiaFragment qingjiaFragment = new QingjiaFragment();
		listfragment.add(liyuanFragment);
		listfragment.add(zaiyuanFragment);
		listfragment.add(qingjiaFragment);
		ContentViewPagerAdapter adapter = new ContentViewPagerAdapter(
				getSupportFragmentManager(), listfragment);
		manager_pager.setAdapter(adapter);
		manager_pager.setOnPageChangeListener(new ViewPagerListener());
		// initTitleBg is called directly afterwards, so tab 0 shows as selected without depending
		// on the listener firing for the initial page.
		manager_pager.setCurrentItem(0);
		initTitleBg();
	}

	/**
	 * Paints the state for page 0: the selected tab gets the "sel" background and black text, the
	 * other two get the "pre" background and white text, the same as case 0 in onPageSelected.
	 */
	private void initTitleBg() {
		liyuan.setBackgroundResource(R.drawable.manager_title_bg_sel);
		liyuan.setTextColor(getResources().getColor(R.color.black));
		zaiyuan.setBackgroundResource(R.drawable.manager_title_bg_pre);
		zaiyuan.setTextColor(getResources().getColor(R.color.white));
		qingjia.setBackgroundResource(R.drawable.manager_title_bg_pre);
		qingjia.setTextColor(getResources().getColor(R.color.white));
	}

	private void InitElements() {
		liyuan = (TextView) this.findViewById(R.id.liyuan);
		zaiyuan = (TextView) this.findViewById(R.id.zaiyuan);
		qingjia = (TextView) this.findViewById(R.id.qingjia);
		manager_pager = (ViewPager) findViewById(R.id.manager_pager);

		liyuan.setOnClickListener(this);
		zaiyuan.setOnClickListener(this);
		qingjia.setOnClickListener(this);
	}

	/**
	 * Reads the "data" extra with an unchecked cast to a list of string maps; getSerializableExtra
	 * yields null when the extra is absent.
	 */
	private void InitData() {
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) getIntent()
				.getSerializableExtra("data");
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Each tab id maps to its page index; setCurrentItem then reaches onPageSelected, which
		// repaints the tabs, so this method changes no styling itself.
		switch (v.getId()) {
		case R.id.liyuan:
			manager_pager.setCurrentItem(0);
			break;
		case R.id.zaiyuan:
			manager_pager.setCurrentItem(1);
			break;
		case R.id.qingjia:
			manager_pager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * Serves the fixed fragment list, so each page position is simply the index into that list.
	 */
	private class ContentViewPagerAdapter extends FragmentPagerAdapter {
		
		private List<Fragment> list;
		
		public ContentViewPagerAdapter(FragmentManager fm,
				List<Fragment> listfragment) {
			super(fm);
			this.list = listfragment;
		}
		

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every item as changed whenever the adapter is
			// notified.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	private class ViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			System.out.println("arg0=" + arg0);
			// Case 1, for example, gives zaiyuan the selected style and resets the other two; an
			// index outside 0 to 2 leaves the tabs unchanged.
			switch (arg0) {
			case 0:
				liyuan.setBackgroundResource(R.drawable.manager_title_bg_sel);
				liyuan.setTextColor(getResources().getColor(R.color.black));
				zaiyuan.setBackgroundResource(R.drawable.manager_title_bg_pre);
				zaiyuan.setTextColor(getResources().getColor(R.color.white));
				qingjia.setBackgroundResource(R.drawable.manager_title_bg_pre);
				qingjia.setTextColor(getResources().getColor(R.color.white));
				break;
			case 1:
				liyuan.setBackgroundResource(R.drawable.manager_title_bg_pre);
				liyuan.setTextColor(getResources().getColor(R.color.white));
				zaiyuan.setBackgroundResource(R.drawable.manager_title_bg_sel);
				zaiyuan.setTextColor(getResources().getColor(R.color.black));
				qingjia.setBackgroundResource(R.drawable.manager_title_bg_pre);
				qingjia.setTextColor(getResources().getColor(R.color.white));
				break;
			case 2:
				liyuan.setBackgroundResource(R.drawable.manager_title_bg_pre);
				liyuan.setTextColor(getResources().getColor(R.color.white));
				zaiyuan.setBackgroundResource(R.drawable.manager_title_bg_pre);
				zaiyuan.setTextColor(getResources().getColor(R.color.white));
				qingjia.setBackgroundResource(R.drawable.manager_title_bg_sel);
				qingjia.setTextColor(getResources().getColor(R.color.black));
				break;
			}

		}

	}
}
