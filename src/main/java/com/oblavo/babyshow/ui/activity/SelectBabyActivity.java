/*
 * Lists the current class's students so one can be picked for writing a daily or weekly report, as
 * chosen by the "bao" extra. The list starts from the student list passed in the Intent, minus its
 * last entry. Each onResume sends two background requests. One refreshes the class student list in
 * UserSessionInfo and the database; the other fetches per-student report status, which
 * UpdateStudentCondition merges into the session list and copies into the adapter's list. Tapping
 * a row opens the daily or weekly editor with that student's existing report content.
 */
package com.oblavo.babyshow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblavo.babyshow.constant.Constants;
import com.oblavo.babyshow.dto.BabyDetailInfoCommon;
import com.oblavo.babyshow.dto.BaseAction;
import com.oblavo.babyshow.dto.DailyReportInfo;
import com.oblavo.babyshow.dto.StudentCondition;
import com.oblavo.babyshow.dto.StudentConditionAction;
import com.oblavo.babyshow.dto.StudentConditionReq;
import com.oblavo.babyshow.dto.StudentConditionResp;
import com.oblavo.babyshow.dto.StudentInfo;
import com.oblavo.babyshow.dto.StudentListAction;
import com.oblavo.babyshow.dto.StudentListReq;
import com.oblavo.babyshow.dto.StudentListResp;
import com.oblavo.babyshow.dto.UserSessionInfo;
import com.oblavo.babyshow.dto.WeekReportInfo;
import com.oblavo.babyshow.service.AsyncCallBack;
import com.oblavo.babyshow.ui.activity.parent.R;
import com.oblavo.utils.Utils;

import java.util.ArrayList;

public class SelectBabyActivity extends BaseActivity {
    private ListView baby_select_lv;
    private Button h_button_left;
    private Context context;
    /**
     * Holds the "bao" extra: "ribao" selects daily mode, and "zhoubao" is the value the adapter
     * checks when showing weekly status.
     */
    private String type;
    private TextView h_text_title;
    private Class<?> activityClass;
    /**
     * This is the same list object SelectAdapter holds, so refilling it in place is what changes
     * the rows on screen.
     */
    private ArrayList<StudentInfo> data;
    private SelectAdapter adapter;
    /**
     * Set only by the condition callback and read by UpdateStudentCondition.
     */
    private ArrayList<StudentCondition> studentConditonList;

    /**
     * Re-read from UserSessionInfo on every resume.
     */
    private String classid;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_baby_select);
        context = this;

        // getData must run first, because initElements reads type for the title and initData hands
        // data to the adapter.
        getData();
        initElements();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        classid = UserSessionInfo.getInstance().getClassId();
        version = UserSessionInfo.getInstance().getStudentListVersion();
        // When no list version is stored, the current time formatted as "yyyy-MM-dd HH:mm:ss" is
        // sent instead.
        if (version == null || version.equals("")) {
            version = Utils.getCurrentDate("yyyy-MM-dd HH:mm:ss");
        }
        // The two requests are sent back to back and neither callback waits for the other, so the
        // merge uses whatever student list the session holds when the condition reply arrives.
        getStudentList(classid, version);
        getStudentCondition(classid);

        // This redraws the current rows at once; refreshed data appears only after
        // UpdateStudentCondition notifies the adapter again.
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        adapter = new SelectAdapter(context, data);
        baby_select_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        baby_select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                StudentInfo info = (StudentInfo) parent.getAdapter().getItem(
                        position);
                System.out.println(info.toString());
                BabyDetailInfoCommon common = new BabyDetailInfoCommon();
                String extraKey;
                // In each mode, a report with content passes its content list into the
                // BabyDetailInfoCommon. A null or empty content list instead sets cid to
                // BabyDetailInfoCommon.plus.
                if (type.equals("ribao")) {
                    activityClass = DailyActivity.class;
                    extraKey = "daily_list";
                    ArrayList<DailyReportInfo> dailyList = new ArrayList<DailyReportInfo>();
                    dailyList.add(info.getDailyReport());
                    System.out.println("------" + info.getDailyReport());
                    if (info.getDailyReport().getContent() != null
                            && info.getDailyReport().getContent().size() > 0) {
                        common.setDailyContentList(dailyList.get(0).getContent());
                    } else {
                        common.setCid(BabyDetailInfoCommon.plus);
                    }
                } else {
                    activityClass = WeeklyDetailActivity.class;
                    extraKey = "weekly_list";
                    ArrayList<WeekReportInfo> weeklyList = new ArrayList<WeekReportInfo>();
                    weeklyList.add(info.getWeeklyReport());
                    if (info.getWeeklyReport().getContent() != null
                            && info.getWeeklyReport().getContent().size() > 0) {
                        common.setWeekContentList(weeklyList.get(0).getContent());
                    } else {
                        common.setCid(BabyDetailInfoCommon.plus);
                    }
                }

                Intent intent = new Intent(context, activityClass);
                Bundle bundle = new Bundle();
                // The student id is parsed as an int, so it must be a decimal string: "42" is
                // passed as 42, while a non-numeric id throws NumberFormatException.
                bundle.putInt("id", Integer.parseInt(info.getId()));
                bundle.putString("title", "");
                bundle.putString("name", info.getStudentName());
                // The common object goes under "daily_list" or "weekly_list", matching the
                // activity chosen above.
                bundle.putSerializable(extraKey, common);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void getData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("bao");
        data = (ArrayList<StudentInfo>) intent.getSerializableExtra("data");
        // Drops the last element of the passed list before display. The list must be non-null and
        // non-empty, because on an empty list remove(-1) throws IndexOutOfBoundsException.
        data.remove(data.size() - 1);
    }

    private void initElements() {
        h_button_left = (Button) findViewById(R.id.h_button_left);
        baby_select_lv = (ListView) findViewById(R.id.baby_select_lv);
        h_text_title = (TextView) findViewById(R.id.h_text_title);
        // Any type other than "ribao" gets the weekly title.
        if (type.equals("ribao")) {
            h_text_title.setText("写日报");
        } else {
            h_text_title.setText("写周报");
        }
        h_button_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, the same as the header's left button.
        finish();
    }

    protected void getStudentList(String classid, String version) {
        StudentListAction studentListAction = new StudentListAction();
        StudentListReq studentListReq = new StudentListReq(classid, version);

        studentListAction.setReq(studentListReq);
        doNewAsync(studentListAction, null, new AsyncCallBack() {

            @Override
            public void onCallBack(BaseAction action) {
                updateActivity(action.getResp());
            }
        }, false);

    }

    @Override
    protected void updateActivity(Object resp) {
        StudentListResp respTemp = (StudentListResp) resp;

        UserSessionInfo.getInstance().setStudentList(respTemp.getStudentList());
        UserSessionInfo.getInstance().saveToDataBase("STUDENTLIST",respTemp.getStudentList());
    }

    private void getStudentCondition(String classId) {
        StudentConditionAction studentConditionAction = new StudentConditionAction();
        StudentConditionReq studentConditionReq = new StudentConditionReq(classId);

        studentConditionAction.setReq(studentConditionReq);
        doNewAsync(studentConditionAction, null, new AsyncCallBack() {

            @Override
            public void onCallBack(BaseAction action) {
                StudentConditionAction conditionAction = (StudentConditionAction) action;

                StudentConditionResp studentConditionResp = conditionAction.getResp();

                // Each reply replaces the previous condition list outright before the merge runs.
                studentConditonList = studentConditionResp.getStudentConditionList();

                UpdateStudentCondition();
            }
        }, false);

    }

    @SuppressWarnings("unchecked")
    protected void UpdateStudentCondition() {
        // Does nothing while the session has no student list. Otherwise data is cleared and
        // refilled from the session, so the adapter shows the session's students.
        ArrayList<StudentInfo> tmpStudentInfoList = UserSessionInfo.getInstance().getStudentList();

        if (tmpStudentInfoList != null) {
            data.clear();
            data.addAll(UserSessionInfo.getInstance().getStudentList());
            System.out.println("data==" + data.toString());
            // merge each student's report status into the session list by student id
            for (int i = 0; i < data.size(); i++) {
                for (int j = 0; j < studentConditonList.size(); j++) {
                    // Matching is by equal id strings, and each student is checked against every
                    // condition, so the cost grows as students times conditions. A student absent
                    // from the reply keeps its earlier status; with duplicate ids, the last
                    // matching condition wins.
                    if (data.get(i).getId().equals(studentConditonList.get(j).getStudentID())) {
                        data.get(i).setAccessNursery(studentConditonList.get(j).getAccessNursery());
                        data.get(i).setDailyReportWrited(studentConditonList.get(j).getDailyReportWrited());
                        data.get(i).setWeeklyReportWrited(studentConditonList.get(j).getWeeklyReportWrited());

                        data.get(i).setDailyReport(studentConditonList.get(j).getDailyReport());
                        data.get(i).setWeeklyReport(studentConditonList.get(j).getWeeklyReport());
                    }
                }
            }

            // ArrayList.clone is shallow, so the session and the database get a separate list that
            // holds the same StudentInfo objects the adapter shows.
            ArrayList<StudentInfo> tmpList = (ArrayList<StudentInfo>)data.clone();
            UserSessionInfo.getInstance().setStudentList(tmpList);
            UserSessionInfo.getInstance().saveToDataBase("STUDENTLIST",tmpList);

            // Needed because the list was changed in place; without it the rows keep their old
            // text.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter reads the outer activity's type to decide which report status a row shows.
     */
    private class SelectAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<StudentInfo> data;

        public SelectAdapter(Context context, ArrayList<StudentInfo> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.select_baby_item, null);
                holder.baby_image = (ImageView) convertView
                        .findViewById(R.id.baby_image);
                holder.baby_name = (TextView) convertView
                        .findViewById(R.id.baby_name);
                holder.baby_ribao = (TextView) convertView
                        .findViewById(R.id.baby_ribao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StudentInfo studentInfo = data.get(position);
            // A new AQuery is bound to each row's view. The large head icon is loaded with memory
            // and file caching, and place_holder is the fallback.
            AQuery aQuery = new AQuery(convertView);
            aQuery.id(holder.baby_image).image(studentInfo.getHeadIconToUse(Constants.HeadIconSize.Large), true, true, 0, R.drawable.place_holder);
            holder.baby_name.setText(studentInfo.getStudentName());

            // A flag of "1" shows the completed text and any other non-null value shows the
            // not-completed text. A null flag, or a type that matches neither branch, leaves the
            // label's text unchanged.
            if (studentInfo.getDailyReportWrited() != null && type.equals("ribao")) {
                if (studentInfo.getDailyReportWrited().equals("1")) {
                    holder.baby_ribao.setText("已完成");
                } else {
                    holder.baby_ribao.setText("未完成");
                }
            }

            if (studentInfo.getWeeklyReportWrited() != null && type.equals("zhoubao")) {
                if (studentInfo.getWeeklyReportWrited().equals("1")) {
                    holder.baby_ribao.setText("已完成");
                } else {
                    holder.baby_ribao.setText("未完成");
                }
            }
            return convertView;
        }
    }

    /**
     * Cached in each row's tag, so getView looks up the views only when it inflates a new row.
     */
    private static class ViewHolder {
        public ImageView baby_image;
        public TextView baby_name;
        public TextView baby_ribao;
    }

}
