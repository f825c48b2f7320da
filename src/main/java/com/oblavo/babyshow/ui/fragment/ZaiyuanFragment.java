/*
 * Shows a grid of the students whose AccessNursery value is "1" and uploads one attendance code
 * for every student the user has ticked. onCreateView binds the views, onActivityCreated loads the
 * list, attaches the adapter and wires the buttons, and setUserVisibleHint reloads the list after
 * each visibility change. ZaiyuanStuList is the adapter's backing list, so it is always cleared
 * and refilled in place and never replaced. After a successful upload the callback drops the
 * uploaded students from the grid, updates their AccessNursery in the session list and writes that
 * list to the database, so getData no longer picks them up.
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

public class ZaiyuanFragment extends Fragment {
	
	private View view;
	/**
	 * The adapter keeps a reference to this list, so replacing it instead of mutating it would
	 * leave the grid showing stale rows.
	 */
	private ArrayList<StudentInfo> ZaiyuanStuList=new ArrayList<StudentInfo>();
	/**
	 * Holds the same StudentInfo instances as ZaiyuanStuList, which lets removeAll drop the
	 * uploaded ones by identity and equality.
	 */
	private ArrayList<StudentInfo> selectStuList=new ArrayList<StudentInfo>();
	/**
	 * Rebuilt from scratch on every upload, so entries from an earlier request are never sent
	 * again.
	 */
	private ArrayList<AttendanceInfo> uploadStuList=new ArrayList<AttendanceInfo>();
	
	private ManagerConditionAdapter adapter;
	private Button chuyuan_but,shijia_but,bingjia_but,tuichu_but;
	private GridView grid_view;
	/**
	 * Created at field initialisation, so it posts to the Looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handler=new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_zaiyuan, null);
		InitElements();
		return view;
	}

	private void InitElements(){
		grid_view = (GridView)view.findViewById(R.id.grid_view);
		chuyuan_but = (Button)view.findViewById(R.id.chuyuan_but);
		shijia_but = (Button)view.findViewById(R.id.shijia_but);
		bingjia_but = (Button)view.findViewById(R.id.bingjia_but);
		tuichu_but = (Button)view.findViewById(R.id.tuichu_but);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the list before the adapter is created, so the first layout already shows the
		// students.
		getData();
		adapter=new ManagerConditionAdapter(getActivity(), ZaiyuanStuList);
		grid_view.setAdapter(adapter);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StudentInfo info=(StudentInfo) parent.getAdapter().getItem(position);
				// The isSelect flag and membership in selectStuList are toggled together, so a
				// second tap undoes the first.
				if(!info.isSelect()){
					selectStuList.add(info);
					info.setSelect(true);
				}else{
					selectStuList.remove(info);
					info.setSelect(false);
				}
				// Redraws the grid so the new tick state becomes visible.
				adapter.notifyDataSetChanged();
			}
		});
		setListener();
	}
	
	private void setListener(){
		chuyuan_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateAttendance("3");
			}
		});
		shijia_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateAttendance("1");
			}
		});
		bingjia_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateAttendance("2");
			}
		});
		tuichu_but.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	private void updateAttendance(final String type){
		// Each selected student yields one AttendanceInfo that carries the same code. For example,
		// two ticked students and the chuyuan button give two entries with type "3".
		if(selectStuList!=null&&selectStuList.size()>0){
			uploadStuList.clear();
			for(int i=0;i<selectStuList.size();i++){
				StudentInfo info=selectStuList.get(i);
				AttendanceInfo attendanceInfo=new AttendanceInfo(info.getId(), type);
				uploadStuList.add(attendanceInfo);
			}
			UploadAttendanceAction attendanceAction=new UploadAttendanceAction();
			UploadAttendanceReq attendanceReq=new UploadAttendanceReq(uploadStuList);
			attendanceAction.setReq(attendanceReq);
			HttpAsyncTaskServices httpAsyncTaskServicesAllNew=new HttpAsyncTaskServices(getActivity(), attendanceAction, null, new AsyncCallBack() {
				public void onCallBack(BaseAction myAction) {
					UploadAttendanceAction conditionAction=(UploadAttendanceAction) myAction;
					// Only a result code of "1" changes local state; any other code leaves the
					// grid, the session list and the selection untouched.
					if(conditionAction.getResp().getResultCode().equals("1")){
						ZaiyuanStuList.removeAll(selectStuList);
						adapter.notifyDataSetChanged();
					}else{
						// the server kept the old states
						return;
					}
					//本地化处理
					ArrayList<StudentInfo> AllStus = UserSessionInfo.getInstance().getStudentList();
					int i,j;
					for (i = 0; i < AllStus.size(); i++) {
						StudentInfo stu = AllStus.get(i);
						if (stu.getStudentName().equals("添加"))
							AllStus.remove(i);
					}
					// Maps the uploaded code to a stored AccessNursery value: "3" becomes "2", "1"
					// becomes "3", and anything else (in practice "2") becomes "4". The select
					// flag on each session copy is also cleared.
					for(i=0;i<AllStus.size();i++){
						for(j=0;j<selectStuList.size();j++){
							if(AllStus.get(i).getId().equals(selectStuList.get(j).getId())){
								if(type.equals("3")){
									AllStus.get(i).setAccessNursery("2");
									AllStus.get(i).setSelect(false);
								}else if(type.equals("1")){
									AllStus.get(i).setAccessNursery("3");
									AllStus.get(i).setSelect(false);
								}else{
									AllStus.get(i).setAccessNursery("4");
									AllStus.get(i).setSelect(false);
								}
							}
						}
					}
					// Persisting under "STUDENTLIST" matters because getData reads from the
					// database. A changed student no longer has the value "1", so it stays out of
					// the grid on the next reload.
					UserSessionInfo.getInstance().setStudentList(AllStus);
					UserSessionInfo.getInstance().saveToDataBase("STUDENTLIST",
							AllStus);
					// The next upload sends only the children ticked after this successful one.
					selectStuList.clear();
				}
			}, true, "提交中...",0,null);
			httpAsyncTaskServicesAllNew.execute();
		}else{
			// With nothing ticked, no request is built and only a toast is shown.
			Toast.makeText(getActivity(), "您还未选择", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getData(){
		// Reads from the database rather than from the in-memory session list, so it sees whatever
		// the last successful upload saved.
		ArrayList<StudentInfo> AllStus = UserSessionInfo.getInstance().getStudentListFromDB();
		if(ZaiyuanStuList!=null){
			ZaiyuanStuList.clear();
			// the reloaded grid shows no ticks (each is cleared below), so none are kept to upload
			selectStuList.clear();
		}
		for (int i = 0; i < AllStus.size(); i++) {
			StudentInfo stu = AllStus.get(i);
			// Every loaded student starts unticked, which matches the selection list cleared
			// above.
			stu.setSelect(false);
			if (stu.getStudentName().equals("添加"))
				AllStus.remove(i);
			//1:已到
			if(stu.getAccessNursery()!=null&&stu.getAccessNursery().equals("1")){
				ZaiyuanStuList.add(stu);
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs both when the fragment is shown and when it is hidden, reloading the list and
		// redrawing the grid 800 ms later.
		handler.postDelayed(new Runnable() {
			public void run() {
				getData();
				adapter.notifyDataSetChanged();
			}
		}, 800);
	}
	
}
