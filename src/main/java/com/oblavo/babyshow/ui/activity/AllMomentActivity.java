/*
 * Shows a pull-to-refresh grid of memory entries for the session's first teacher or first student,
 * loaded from the server in pages of 50. onCreate picks that identity and issues a type 0 request,
 * whose callback builds the adapter through showData and allows pulling from the end only when a
 * full page arrived. Pulling down reloads from "0" as type 0, while pulling up asks for the page
 * after the last loaded item and appends it. isHaveMore and the grid mode are kept in step, so
 * pulling up is offered only while the latest page was full. Tapping an entry opens video playback
 * when it has a video id, otherwise the image gallery at that position.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.oblavo.babyshow.application.BabyShowApplication;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BabyDetailInfo;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.MemoryId;
import com.oblavo.babyshow.dto.MemoryListAction;
import com.oblavo.babyshow.dto.MemoryListReq;
import com.oblavo.babyshow.dto.MemoryListResp;
import com.oblavo.babyshow.dto.MicroBlogInfo;
import com.oblavo.babyshow.dto.MicroBlogInfoAction;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.TeacherInfo;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.AllMomentAdapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllMomentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {
	public static final int REQUEST_CODE = 18;
	
	private Handler handler;
	private Button mButtonBack;
	private Button mButtonSuccess;
	private PullToRefreshGridView mMomentView;
	private AllMomentAdapters allMomentAdapters;
	private AllMomentActivity thisActivity = this;
	/**
	 * Student id parsed in onCreate; in the teacher build it stays 0 and teacherId is set on the
	 * request instead.
	 */
	private int id ;
	@SuppressWarnings("unused")
	private HashMap<String, Integer> map;
	private List<BabyDetailInfoCommon> data = new ArrayList<BabyDetailInfoCommon>();
	private BabyDetailInfo babyDetailInfo = new BabyDetailInfo();
	private String teacherId;
	/**
	 * Starts true and turns false once a page with fewer than 50 items arrives; onPullUpToRefresh
	 * does nothing while it is false.
	 */
	private boolean isHaveMore = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_moment);
		// Empties the list that setHappyPic appends to, so entries start fresh for each creation.
		babyDetailInfo.getHappy().clear();
		
		new AQuery(this).id(R.id.h_text_title).text("照片墙");
		handler = new Handler(getMainLooper());
		
		ArrayList<StudentInfo> list = BabyShowApplication.getInstance()
				.getUserSessionInfo().getBabyList();
		ArrayList<TeacherInfo> teacherInfo = BabyShowApplication.getInstance()
				.getUserSessionInfo().getTeacherList();
		// Takes element 0 of the session list, so an empty teacher or student list, or a
		// non-numeric student id, throws here.
		if(Constants.VERSION_TYPE==Constants.VersionType.Teacher){
			TeacherInfo info = teacherInfo.get(0);
			teacherId = info.getId();
		}else{
			StudentInfo studentInfo = list.get(0);
			 id = Integer.parseInt(studentInfo.getId());
		}
		// "0" as the blog id together with type 0 asks for a first page of up to 50 entries and
		// builds the adapter.
		getMemoryList("0", id+"","50",0);
		mButtonBack = (Button) this.findViewById(R.id.h_button_left);
		mButtonSuccess = (Button) this.findViewById(R.id.h_button_right);
		mButtonSuccess.setVisibility(View.GONE);
		
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				thisActivity.finish();
			}
		});
		
		mMomentView = (PullToRefreshGridView) thisActivity.findViewById(R.id.grid_view_all_moment);
		// pulling up waits for a full first page (see the callback)
		mMomentView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mMomentView.setOnRefreshListener(this);
	}

	/**
	 * Type 0 builds a new adapter through showData. Any other type appends to the existing
	 * adapter, so a type 0 load must have completed first.
	 */
	private void getMemoryList(String microBlogId,String studentid,String count,final int type) {
		// Action instance
		final MemoryListAction action = new MemoryListAction();

		// Req model
		MemoryListReq req = new MemoryListReq(microBlogId, studentid,count);
		if(Constants.VERSION_TYPE==Constants.VersionType.Teacher){
			req.setTeacherId(teacherId);
		}
		action.setReq(req);

		doNewAsync(action, null, new AsyncCallBack() {
			@Override
			public void onCallBack(BaseAction action) {
				MemoryListResp respTmp = (MemoryListResp)action.getResp();
				ArrayList<MemoryId> arrayList = respTmp.getMemoryIdList();
				// Example: a first page of 50 entries sets BOTH so the next page can be pulled; a
				// page of 12 leaves only PULL_FROM_START.
				if(type == 0){
					showData(arrayList);
					// a load from the start pages on again, unless it is already the last page
					isHaveMore = arrayList.size() >= 50;
					mMomentView.setMode(isHaveMore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					// Appends to the adapter made by the last type 0 load; a page of 30 ends
					// paging, while a page of 50 keeps the mode as it is.
					allMomentAdapters.addList(arrayList);
					allMomentAdapters.notifyDataSetChanged();
					if(arrayList.size() < 50){	
						isHaveMore = false;
						mMomentView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				
			}
			
		}, true, "加载中..",0,this);

	}
	/**
	 * The click listener captures arrayList, so the gallery always receives the list this adapter
	 * was built with, indexed by the tapped position.
	 */
	private void showData(final ArrayList<MemoryId> arrayList) {
		allMomentAdapters = new AllMomentAdapters(thisActivity, arrayList);
		mMomentView.setAdapter(allMomentAdapters);
		mMomentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MemoryId memoryId = (MemoryId) parent.getAdapter().getItem(position);
				
				// A null or empty video id falls through to the image gallery.
				if (memoryId.getVideoId() != null && memoryId.getVideoId().length() > 0) {
					Intent intent = new Intent(AllMomentActivity.this, VideoPlayActivity.class);
					intent.putExtra("pathUrl","http://videos.example:8181/Pictures/resources/videos/" + memoryId.getVideoId());
					startActivity(intent);
				}else {
					Intent intent = new Intent(thisActivity, ImageGalleryAMllAllActivity.class);
					intent.putExtra("dataList", arrayList);
					intent.putExtra("currentIndex", position);
					thisActivity.startActivity(intent);
				}
			}

		});
	}
	@SuppressWarnings("unused")
	private void setHappyPic(BaseAction myAction){
		try{
		int retInt=myAction.getResultCode();
	
		if(1==retInt){
			
			MicroBlogInfo info=((MicroBlogInfoAction)myAction).getResp().getContent();
			BabyDetailInfoCommon com=new BabyDetailInfoCommon();
			if(info.isVideo()){
				
				com.setVideoUrl(info.getVideoToUse());
				
			}
			for(int i=0;i<info.getPictureIds().size();i++){
				com.setCimgUrl(info.getPictureToUse(Constants.MicroBlogPicSize.Small));
				com.setCimgBigUrl(info.getPictureToUse(Constants.MicroBlogPicSize.Original));
				com.setCname(info.getTitle());
				com.setCid(Integer.parseInt(info.getId()));
				com.setPictureIds(info.getPictureIds().get(i).getPictureId());
				babyDetailInfo.getHappy().add(com);
			}
			
			// Caches the blog info in the session's map under its id.
			UserSessionInfo.getInstance().getWeiboMap().put(info.getId(), info);
			

		}
		else{
			
			BabyDetailInfoCommon com=new BabyDetailInfoCommon();
			com.setCimgUrl(((MicroBlogInfoAction)myAction).getReq().getId());
			com.setCname(((MicroBlogInfoAction)myAction).getReq().getId());
			babyDetailInfo.getHappy().add(com);
		}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		getData("0", 0);
	}

	private void getData(String microBlogId,final int type) {
		getMemoryList(microBlogId, id+"","50",type);
		// The refresh indicator is cleared after a fixed second, whether or not the request has
		// answered by then.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mMomentView.onRefreshComplete();
			}
		}, 1 * 1000);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		if(isHaveMore){
		// The last loaded entry's id is the paging cursor; this needs the adapter from an earlier
		// type 0 load.
		MemoryId memoryId = (MemoryId) allMomentAdapters.getItem((allMomentAdapters.getCount()-1));
		String mId = memoryId.getId();
		getData(mId, 1);
		}
	}
}
