/*
 * Shows a grid of students whose stored attendance state is "3" or "4", lets the user tick them,
 * and uploads type "0" for every ticked student when the single action button is pressed. A tap
 * toggles both the student's selected flag and its place in selectStuList. After a "1" result, the
 * callback drops the ticked students from the grid, sets their state to "1" in the session list
 * and the database, then clears the selection. Each visibility change schedules a database reload
 * 800 ms later, and the exit button finishes the hosting activity.
 */
package com.oblavo.babyshow.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.oblavo.babyshow.dto.AttendanceInfo;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.UploadAttendanceAction;
import com.oblavo.babyshow.dto.UploadAttendanceReq;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.service.HttpAsyncTaskServices;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.babyshow.ui.adapters.ManagerConditionAdapter;

import java.util.ArrayList;

public class QingjiaFragment extends Fragment {
	
	private View view;
	private GridView grid_view;
	private Button ruyuan_but,tuichu_but;
	/**
	 * The adapter keeps a reference to this list, so getData clears and refills it in place and
	 * never reassigns it.
	 */
	private ArrayList<StudentInfo> qingjiaStuList=new ArrayList<StudentInfo>();
	private ManagerConditionAdapter adapter;
	/**
	 * Ticked students; they are the same objects held in qingjiaStuList, so removeAll on success
	 * drops exactly these from the grid.
	 */
	private ArrayList<StudentInfo> selectStuList = new ArrayList<StudentInfo>();
	/**
	 * Request payload, rebuilt from the selection on each upload.
	 */
	private ArrayList<AttendanceInfo> uploadStuList = new ArrayList<AttendanceInfo>();
	
	/**
	 * Runs the delayed reload; it is bound to the looper of the thread that creates the fragment.
	 */
	private Handler handler=new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view=inflater.inflate(R.layout.fragment_qingjia, null);
		InitElements();
		return view;
	}
	
	private void InitElements(){
		grid_view=(GridView) view.findViewById(R.id.grid_view);
		ruyuan_but=(Button) view.findViewById(R.id.ruyuan_but);
		tuichu_but=(Button) view.findViewById(R.id.tuichu_but);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is filled before the adapter is built, so the first layout already shows the
		// students.
		getData();		
		adapter=new ManagerConditionAdapter(getActivity(), qingjiaStuList);
		grid_view.setAdapter(adapter);
		
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StudentInfo info = (StudentInfo) parent.getAdapter().getItem(
						position);
				// The flag and the selection list change together, so a second tap on a ticked
				// student undoes the first.
				if (!info.isSelect()) {
					selectStuList.add(info);
					info.setSelect(true);
				} else {
					selectStuList.remove(info);
					info.setSelect(false);
				}
				// Redraws the cells so the ticks match the flags.
				adapter.notifyDataSetChanged();
			}
			
		});
		
		setListener();
	}
	
	private void setListener(){
		ruyuan_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Locally "0" becomes AccessNursery "1", which getData does not list, so the
				// student stays off the grid after the next refresh.
				updateAttendance("0");
			}
		});
		
		tuichu_but.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Leaves the whole screen, not just this page.
				getActivity().finish();
			}
		});
	}
	
	private void updateAttendance(final String type) {
		// With nothing ticked, no request is made and a short toast says nothing has been chosen.
		if ((selectStuList != null) && (selectStuList.size() > 0)) {
			// Cleared first so entries from an earlier upload are not sent again.
			uploadStuList.clear();
			for (int i = 0; i < selectStuList.size(); i++) {
				StudentInfo info = selectStuList.get(i);
				AttendanceInfo attendanceInfo = new AttendanceInfo(
						info.getId(), type);
				uploadStuList.add(attendanceInfo);
			}
			UploadAttendanceAction attendanceAction = new UploadAttendanceAction();
			UploadAttendanceReq attendanceReq = new UploadAttendanceReq(
					uploadStuList);
			attendanceAction.setReq(attendanceReq);

			HttpAsyncTaskServices httpAsyncTaskServicesAllNew = new HttpAsyncTaskServices(
					getActivity(), attendanceAction, null,
					new AsyncCallBack() {

						@Override
						public void onCallBack(BaseAction baseAction) {
							UploadAttendanceAction conditionAction2 = (UploadAttendanceAction) baseAction;
							String resultCode = conditionAction2.getResp()
									.getResultCode();
							// Local state changes only when the server answers "1"; any other code
							// leaves the lists and the database untouched.
							if (resultCode.equals("1")) {
//								去除已选的学生，刷新列表
								qingjiaStuList.removeAll(selectStuList);
								// The grid is redrawn before the session and database lists are
								// updated below.
								adapter.notifyDataSetChanged();
							} else {
								return;
							}
							// 更新数据库中的全局数据
							ArrayList<StudentInfo> AllStus = UserSessionInfo
									.getInstance().getStudentList();
							// 去掉"添加"
							for (int k = 0; k < AllStus.size(); k++) {
								StudentInfo stu = AllStus.get(k);
								if (stu.getStudentName().equals("添加")) {
									AllStus.remove(k);
								}
							}
							// Students are matched by id because the session list may hold
							// different objects from the grid, which getData loaded from the
							// database. Each match gets state "1" and loses its tick; no other
							// type is handled here.
							for (int i = 0; i < AllStus.size(); i++) {
								for (int j = 0; j < selectStuList.size(); j++) {
									if (AllStus.get(i).getId()
											.equals(selectStuList.get(j).getId())) {
										if (type.equals("0")) {
											AllStus.get(i).setAccessNursery("1");
											AllStus.get(i).setSelect(false);
										} 
									}
								}

							}
							// Both memory and database are written because getData reads from the
							// database.
							UserSessionInfo.getInstance().setStudentList(
									AllStus);
							UserSessionInfo.getInstance().saveToDataBase(
									"STUDENTLIST",
									AllStus);
							// The next upload sends only the children ticked after this successful one.
							selectStuList.clear();
						}
					}, true, "提交中...", 0, null);
			// Starts the request; the callback gets the action back and reads the result code from
			// its response.
			httpAsyncTaskServicesAllNew.execute((Void) null);
		} else {
			Toast.makeText(getActivity(), "您还未选择", Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	/**
	 * Rebuilds the grid list in place from the database copy, not from the session list, and
	 * resets every selected flag.
	 */
	private void getData(){
		ArrayList<StudentInfo> AllStus = UserSessionInfo.getInstance()
				.getStudentListFromDB();
		
		if (qingjiaStuList != null) {
			qingjiaStuList.clear();
			// the reloaded grid shows no ticks (each is cleared below), so none are kept to upload
			selectStuList.clear();
		}
//		只保留请事假(3)和病假(4)的学生
		for (int i = 0; i < AllStus.size(); i++) {
			StudentInfo stu = AllStus.get(i);
			stu.setSelect(false);
			// Entries named "添加" are taken out of the loaded list.
			if(stu.getStudentName().equals("添加")){
				AllStus.remove(i);
			}
			if (stu.getAccessNursery() != null) {
				if (stu.getAccessNursery().equals("3")||
						stu.getAccessNursery().equals("4")) {
					qingjiaStuList.add(stu);
				}
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Every call, whether the fragment is being shown or hidden, posts a reload and redraw 800
		// ms later. A switch to this page therefore picks up the states "3" and "4" that
		// LiyuanFragment saves.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getData();
				adapter.notifyDataSetChanged();
			}
		}, 800);
		
	}
	
}
