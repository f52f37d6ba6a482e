/*
 * Shows one tab of dubbing work lists, keyed by an integer code. Code 1 pages through a server
 * list posted with KingSoftHttpManager. Other codes read the local drafts JSON file on a worker
 * thread and hand the text to handler, which keeps the entries whose save type fits the tab: save
 * type 1 for code 3, save type 2 otherwise. Per-code state lives in three maps: rows in dateMap,
 * adapters in adpMap and the paging offset in pageMap; loads end by storing a list, pushing it to
 * the adapter and reporting "chosen/total" through pCanser.changeDate. setOpen switches an edit
 * mode in which taps toggle selection, and delDate or delBean then remove entries, either by
 * sending ids to the host through pCanser.upLoad or by rewriting the drafts file.
 */
package com.king.sysclearning.dub.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bj.syslearning.R;
import com.google.gson.Gson;
import com.king.sysclearning.application.SysApplication;
import com.king.sysclearning.dub.Bean.KingSoftResultBean;
import com.king.sysclearning.dub.Bean.VoiceItemBean;
import com.king.sysclearning.dub.Bean.VoicePraiseBean;
import com.king.sysclearning.dub.activity.RankingListInfoAty;
import com.king.sysclearning.dub.activity.ReultVoiceAty;
import com.king.sysclearning.dub.activity.StartAty;
import com.king.sysclearning.dub.adpter.VoiceBoxAdp;
import com.king.sysclearning.dub.base.BaseActivity;
import com.king.sysclearning.dub.utils.HttpLoc;
import com.king.sysclearning.dub.utils.JSONUtil;
import com.king.sysclearning.dub.utils.KingSoftHttpManager;
import com.king.sysclearning.dub.utils.KingSoftParasJson;
import com.king.sysclearning.dub.utils.S_DialogUtil;
import com.king.sysclearning.dub.weight.PullToRefreshView;
import com.king.sysclearning.utils.Configure;
import com.king.sysclearning.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the pull view's header and footer listener and as the list's item listener.
 */
public class VoiceBoxFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView ltview;
    /**
     * True while the list is in selection mode; it decides whether a tap toggles a row or opens a
     * page, and whether a pull loads anything.
     */
    private boolean isOpen;
    private PullToRefreshView pullrefresh_lv;
    /**
     * Rows per code. A null entry means not loaded, which update sets to force a reload, while an
     * empty list means loaded with nothing to show.
     */
    private HashMap<Integer, ArrayList<VoicePraiseBean>> dateMap = new HashMap<Integer, ArrayList<VoicePraiseBean>>();
    /**
     * Tab currently served. setCode, setOpen, update and the handler (to 2 or 3) all reassign it,
     * so it reflects the latest load or selection.
     */
    private int code;
    private VoiceBoxAdp adp;
    /**
     * Tells onCompleteSu what to do with a code-1 reply: 0 replaces the list, 1 appends a page.
     * onHeaderRefresh and update set 0, onFooterRefresh sets 1.
     */
    private int handType = 0;// 0：为刷新
    /**
     * One adapter per code; the reply and handler paths create one and attach it to the list if
     * none is stored.
     */
    private HashMap<Integer, VoiceBoxAdp> adpMap = new HashMap<Integer, VoiceBoxAdp>();
    private KingSoftHttpManager mHttpClient;
    /**
     * Offset sent as PageIndex for code 1; it counts rows received: a refresh of 10 rows stores
     * 10, and a later load of 7 more raises it to 17.
     */
    private HashMap<Integer, Integer> pageMap = new HashMap<Integer, Integer>();
    /**
     * Host callback: changeDate receives the code and a "chosen/total" string, upLoad receives
     * intents whose "type" extra says what happened.
     */
    private BaseActivity.PostOrCanser pCanser;
    private ImageView img_nodata;
    private View view;
    private RelativeLayout no_date_layout;
    /**
     * Set from setUserVisibleHint; together with currentPage it limits progress dialogs and toasts
     * to the tab the user is looking at.
     */
    private boolean isVisi;
    /**
     * Drafts file, set in onCreateView from Configure.file_dub_drafts.
     */
    private File myjson;
    /**
     * Drafts split by save type on each read: save type 2 goes here, save type 1 into boxBeans;
     * both are cleared and refilled every time the file is parsed.
     */
    private ArrayList<VoiceItemBean> sendBeans = new ArrayList<VoiceItemBean>();
    private ArrayList<VoiceItemBean> boxBeans = new ArrayList<VoiceItemBean>();
    /**
     * Code of the tab most recently made visible; compared with code before a dialog or toast is
     * shown.
     */
    private int currentPage;
    /**
     * Passed in by the constructor; when 1, opening a code-2 item first closes an existing
     * ReultVoiceAty.
     */
    private int comeType;

    /**
     * Public no-argument constructor for the framework to re-create the fragment; it leaves code
     * at 0, which setUserVisibleHint turns into 1, and leaves pCanser null.
     */
    public VoiceBoxFragment() {
    }

    /**
     * Seeds the given code with offset 0 and rows marked as not loaded. The lint suppression
     * covers passing arguments through a constructor instead of a Bundle; such values do not
     * survive the system re-creating the fragment.
     */
    @SuppressLint("ValidFragment")
    public VoiceBoxFragment(int code, BaseActivity.PostOrCanser makeDraft, int i) {
        this.code = code;
        this.pCanser = makeDraft;
        comeType = i;
        pageMap.put(code, 0);
        dateMap.put(code, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On show it records the code as currentPage and, once the view exists, either reuses
        // loaded code-1 rows or reloads through update; on hide it only clears isVisi.
        if (getUserVisibleHint()) {
            isVisi = true;
            // Code 0 comes from the no-argument constructor and is treated as the server tab.
            if (code == 0)
                code = 1;
            currentPage = code;
            System.out.println("setUserVisibleHint => " + code);
            // Before onCreateView the view is null and loading is left to onCreateView's own
            // getDate call.
            if (view != null) {
                // Only the server tab with at least one row skips the reload and just reports 0
                // chosen of N; draft tabs are read again each time they are shown.
                if (dateMap.get(code) != null && dateMap.get(code).size() >= 1 && code == 1) {
                    pCanser.changeDate(code, "0/" + dateMap.get(code).size());
                } else {
                    update(code);
                }
            }
        } else {
            isVisi = false;
        }
    }

    public void setCode(int info) {
        // Changes only the code; nothing reloads until the next getDate, update or visibility
        // change.
        code = info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The File object only names the drafts path; the file may not exist yet, which
        // getCarchDate and getCache check before reading.
        myjson = new File(Configure.file_dub_drafts);
        view = inflater.inflate(R.layout.voice_fragment, container, false);
        // getDate unboxes this entry into an int, so a missing key would throw there.
        if (pageMap.get(code) == null) {
            pageMap.put(code, 0);
        }
        initView();
        getDate();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draft tabs reread the file on every resume so the list follows the file's current
        // content; the server tab keeps its rows.
        if (code != 1)
            getCarchDate(code);
    }

    /**
     * Builds the adapter for the current code and stores it in adpMap, wires the list and pull
     * listeners, and creates the HTTP client whose results go to onComplete. It must run before
     * getDate, whose code-1 path posts through mHttpClient.
     */
    public void initView() {
        img_nodata = (ImageView) view.findViewById(R.id.img_nodata);
        no_date_layout = (RelativeLayout) view.findViewById(R.id.no_date_layout);
        adp = new VoiceBoxAdp(getActivity(), code, pCanser);
        adpMap.put(code, adp);
        ltview = (ListView) view.findViewById(R.id.ltview);
        ltview.setOnItemClickListener(this);
        ltview.setAdapter(adp);
        pullrefresh_lv = (PullToRefreshView) view.findViewById(R.id.pullrefresh_lv);
        pullrefresh_lv.setOnHeaderRefreshListener(this);
        pullrefresh_lv.setOnFooterRefreshListener(this);
        mHttpClient = new KingSoftHttpManager(getActivity());
        mHttpClient.setOnQueueCompleteListener(onComplete);
    }

    public void setOpen(int codes, boolean open) {
        // Enters or leaves selection mode for the given code and clears every row's chosen flag,
        // so a mode change always starts with nothing selected.
        isOpen = open;
        if (open) {
            // Blocking descendant focus keeps focusable children inside a row from taking the tap,
            // so it reaches onItemClick.
            ltview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {
            ltview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        code = codes;
        ArrayList<VoicePraiseBean> beans = dateMap.get(codes);
        VoiceBoxAdp adp = adpMap.get(codes);
        if (beans != null && beans.size() > 0) {
            // Entering the mode shows each row's selection marker (setVisable) and reports 0 of N;
            // leaving hides it without reporting a count.
            if (open) {
                pCanser.changeDate(code, "0/" + beans.size());
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setVisable(true);
                    beans.get(i).setChoose(false);
                }
                if (adp != null)
                    adp.setDate(beans);
            } else {
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setVisable(false);
                    beans.get(i).setChoose(false);
                }
                if (adp != null)
                    adp.setDate(beans);
            }
        } else {
            // With no rows only the mode flag and focus setting change.
            System.out.println("beans =22=> ");
        }
    }

    /**
     * 删除所有选中的
     * */
    public void delDate(int index) {
        // Reads the list stored under index but branches on the current code: the server tab sends
        // ids to the host, draft tabs rewrite the file.
        ArrayList<VoicePraiseBean> beans = dateMap.get(index);
        if (beans != null && beans.size() > 0) {
            // Ids of chosen rows joined with a trailing comma, e.g. rows with ids 5 and 9 chosen
            // give "5,9,"; only the server branch sends it.
            String dataID = "";
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).isChoose()) {
                    dataID += beans.get(i).getID() + ",";
                }
            }
            if (code != 1) {
                if (beans != null) {
                    // Reads the drafts file synchronously on the calling thread; the result is
                    // null when the file is missing.
                    ArrayList<VoiceItemBean> allBeans = getCache();
                    // Nothing on disk: clear the rows, delete the file, show the empty layout and
                    // notify the host with type 2.
                    if (allBeans == null || allBeans.size() == 0) {
                        beans.clear();
                        dateMap.put(code, beans);
                        pCanser.changeDate(code, "0/0");
                        adpMap.get(code).setDate(beans);
                        deleteFile(myjson);
                        no_date_layout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent();
                        intent.putExtra("type", 2);
                        pCanser.upLoad(intent);
                        return;
                    }
                    boxBeans.clear();
                    sendBeans.clear();
                    for (int i = 0; i < allBeans.size(); i++) {
                        if (allBeans.get(i).getSaveType() == 1) {// 存盒子中的数据
                            boxBeans.add(allBeans.get(i));
                        } else if (allBeans.get(i).getSaveType() == 2) {// 发布的数据
                            sendBeans.add(allBeans.get(i));
                        }
                    }
                    // Removes each chosen row's draft by matching its item bean id; only the first
                    // file entry with that id goes, so duplicate ids leave the rest.
                    for (int i = 0; i < beans.size(); i++) {
                        if (beans.get(i).isChoose()) {
                            for (int j = 0; j < allBeans.size(); j++) {
                                if (beans.get(i).getItemBean().getID().equals(allBeans.get(j).getID())) {
                                    allBeans.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                    // If the removal emptied the list, take the same clearing path as above
                    // instead of writing an empty array.
                    if (allBeans == null || allBeans.size() == 0) {
                        beans.clear();
                        dateMap.put(code, beans);
                        pCanser.changeDate(code, "0/0");
                        adpMap.get(code).setDate(beans);
                        deleteFile(myjson);
                        no_date_layout.setVisibility(View.VISIBLE);
                        Intent intent = new Intent();
                        intent.putExtra("type", 2);
                        pCanser.upLoad(intent);
                        return;
                    }
                    // saveFile writes on a worker thread and reloads when done; the immediate
                    // getCarchDate may run first, and the shared class lock makes it see either
                    // the whole old or the whole new file, with saveFile's own reload bringing the
                    // final state.
                    saveFile(allBeans, index);
                    getCarchDate(index);
                }

                // Draft tabs never reach the id upload below.
                return;
            }
            // With nothing chosen no intent is sent; otherwise the host receives type 1, State 0
            // and the id string.
            if (!dataID.equals("")) {
                Intent intent = new Intent();
                intent.putExtra("type", 1);
                intent.putExtra("State", 0);
                intent.putExtra("id", dataID);
                pCanser.upLoad(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
        // Uses the current code's stored rows; with none loaded the tap is ignored.
        ArrayList<VoicePraiseBean> beans = dateMap.get(code);
        if (beans != null && beans.size() != 0) {
            VoiceBoxAdp adp = adpMap.get(code);
            // The row comes from the adapter by position, and the same position indexes beans when
            // writing it back, so the adapter's order must match the stored list.
            VoicePraiseBean beamBean = (VoicePraiseBean) parent.getAdapter().getItem(arg2);
            if (isOpen) {
                ltview.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // Toggles selection; the count is then recomputed by scanning every row, e.g. 2 of
                // 8 chosen reports "2/8".
                if (beamBean.isChoose()) {
                    beamBean.setChoose(false);
                } else {
                    beamBean.setChoose(true);
                }
                if (beans != null && beans.size() > 0) {
                    beans.set(arg2, beamBean);
                    dateMap.put(code, beans);
                    if (adp != null)
                        adp.setDate(beans);
                    int chooseNum = 0;
                    for (int i = 0; i < beans.size(); i++) {
                        if (beans.get(i).isChoose()) {
                            chooseNum += 1;
                        }
                    }
                    pCanser.changeDate(code, chooseNum + "/" + beans.size());
                }
            } else {
                Intent intent = new Intent();
                // Outside selection mode the code picks the target: 1 opens the ranking detail, 2
                // the result page, any other code StartAty with the draft's item bean.
                if (code == 1) {
                    intent.setClass(getActivity(), RankingListInfoAty.class);
                    intent.putExtra("id", beamBean.getID());
                    Bundle bundle = new Bundle();
                    // The application-wide list, when present, is sent along with its entry at the
                    // application's stored position, not with the tapped row.
                    if (SysApplication.getInstance().getLiBeans() != null) {
                        int position = SysApplication.getInstance().getPosition();
                        VoiceItemBean bean = SysApplication.getInstance().getLiBeans().get(position);
                        bundle.putSerializable("Bean", bean);
                        bundle.putSerializable("Beans", SysApplication.getInstance().getLiBeans());
                        intent.putExtras(bundle);
                    }
                    intent.putExtra("UserID", beamBean.getUserId());
                    startActivity(intent);
                } else if (code == 2) {
                    // When comeType is 1 an existing result page is closed first, so only one
                    // stays open.
                    if (comeType == 1) {
                        SysApplication.getInstance().popOneActivity(ReultVoiceAty.class);// 销毁原有结果页面
                    }
                    intent.setClass(getActivity(), ReultVoiceAty.class);
                    intent.putExtra("id", beamBean.getID());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Bean", beamBean.getItemBean());
                    intent.putExtras(bundle);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), StartAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Bean", beamBean.getItemBean());
                    intent.putExtras(bundle);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Receives code-1 replies. Success and failure both dismiss the progress dialog and end both
     * pull animations first, so an empty reply or error still releases the pull view.
     */
    KingSoftHttpManager.OnQueueComplete onComplete = new KingSoftHttpManager.OnQueueComplete() {

        @Override
        public void onCompleteSu(KingSoftResultBean result, int tag) {
            S_DialogUtil.dismissDialog();
            pullrefresh_lv.onFooterRefreshComplete();
            pullrefresh_lv.onHeaderRefreshComplete();
            if (result != null) {
                if (result.Success) {
                    // Tag 1 is the tag getDate posts with; replies with other tags change nothing
                    // after the wrap-up.
                    if (tag == 1) {
                        if (handType == 0) {// 刷新

                            // A null field, an empty string or "[]" all count as no data.
                            if (result.data != null && !result.data.equals("") && !result.data.equals("[]")) {
                                ArrayList<VoicePraiseBean> beans = KingSoftParasJson.getListByJson(result.data, VoicePraiseBean.class);
                                if (beans != null && beans.size() > 0) {
                                    // After a refresh the offset becomes the number of rows just
                                    // received, so the next page starts after them.
                                    pageMap.put(code, beans.size());
                                    dateMap.put(code, beans);
                                    VoiceBoxAdp adp = adpMap.get(code);
                                    // If no adapter is stored under this code, a new one is
                                    // created and made the list's adapter.
                                    if (adp == null) {
                                        adp = new VoiceBoxAdp(getActivity(), code, pCanser);
                                        ltview.setAdapter(adp);
                                        adpMap.put(code, adp);
                                    }
                                    no_date_layout.setVisibility(View.GONE);
                                    adp.setDate(beans);
                                    if (dateMap.get(code) != null && pCanser != null)
                                        pCanser.changeDate(code, "0/" + dateMap.get(code).size());
                                }
                            } else {
                                // Empty refresh: the toast shows only on the visible tab, and the
                                // tab is reset to offset 0 with an empty list and "0/0".
                                if (isVisi && code == currentPage)
                                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                                pageMap.put(code, 0);
                                ArrayList<VoicePraiseBean> vp = new ArrayList<VoicePraiseBean>();
                                vp.clear();
                                dateMap.put(code, vp);
                                if (pCanser != null)
                                    pCanser.changeDate(code, "0/0");
                                if (adpMap.get(code) != null) {
                                    adpMap.get(code).setDate(vp);
                                }
                                no_date_layout.setVisibility(View.VISIBLE);
                            }
                        } else {// 加载
                            // Load-more hides the empty layout first, even when the page turns out
                            // empty.
                            no_date_layout.setVisibility(View.GONE);
                            if (result.data != null && !result.data.equals("") && !result.data.equals("[]")) {
                                ArrayList<VoicePraiseBean> beans = KingSoftParasJson.getListByJson(result.data, VoicePraiseBean.class);
                                if (beans != null && beans.size() > 0) {
                                    // The offset grows by the rows actually received: 10 loaded
                                    // plus 10 new gives 20.
                                    int index = pageMap.get(code);
                                    index += beans.size();
                                    pageMap.put(code, index);
                                    if (dateMap != null) {
                                        ArrayList<VoicePraiseBean> pushRecBeans = dateMap.get(code);
                                        if (pushRecBeans != null) {
                                            // Appends in place, so the adapter gets the same list
                                            // object with the new rows at the end.
                                            pushRecBeans.addAll(beans);
                                            dateMap.put(code, pushRecBeans);
                                        } else {
                                            dateMap.put(code, beans);
                                        }

                                        VoiceBoxAdp adp = adpMap.get(code);
                                        if (adp == null) {
                                            adp = new VoiceBoxAdp(getActivity(), code, pCanser);
                                            ltview.setAdapter(adp);
                                            adpMap.put(code, adp);
                                        }
                                        adp.setDate(dateMap.get(code));
                                        pCanser.changeDate(code, "0/" + dateMap.get(code).size());
                                    } else {
                                        System.out.println("dateMap is null");
                                    }
                                }
                            } else {
                                if (isVisi && code == currentPage)
                                    Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    // Unsuccessful reply: the server's Message is shown whichever tab is visible.
                    BaseActivity.ShowToast(getActivity(), "" + result.Message);
                }
            } else {
                // A null result ends the pulls again and shows the generic error only on the
                // visible tab.
                pullrefresh_lv.onFooterRefreshComplete();
                pullrefresh_lv.onHeaderRefreshComplete();
                if (isVisi && code == currentPage)
                    BaseActivity.ShowToast(getActivity(), getActivity().getResources().getString(R.string.getdata_error));
            }

        }

        @Override
        public void onQueueStart(int tag) {

        }

        @Override
        public void onCompleteFail(VolleyError volleryError, int tag) {
            S_DialogUtil.dismissDialog();
            pullrefresh_lv.onFooterRefreshComplete();
            pullrefresh_lv.onHeaderRefreshComplete();
            // Only errors with no HTTP response, such as no connection, get the network toast;
            // errors carrying a response end without a message.
            if (volleryError.networkResponse == null) {
                if (isVisi && code == currentPage)
                    BaseActivity.ShowToast(getActivity(), "请检查网络设置！");
            }
        }
    };

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // In selection mode the pull is ended at once and nothing loads.
        if (isOpen) {
            pullrefresh_lv.onFooterRefreshComplete();
            pullrefresh_lv.onHeaderRefreshComplete();
        } else {
            // handType 1 makes onCompleteSu append; for draft codes getDate simply rereads the
            // whole file.
            handType = 1;
            getDate();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (isOpen) {
            pullrefresh_lv.onFooterRefreshComplete();
            pullrefresh_lv.onHeaderRefreshComplete();
        } else {
            // A refresh restarts the offset at 0 before fetching.
            pageMap.put(code, 0);
            handType = 0;
            getDate();
        }
    }

    private void getDate() {// 获取数据
        System.out.println("getDate code = " + code);
        // Shows a cancellable progress dialog on the visible tab; onComplete, the handler or
        // getCarchDate's missing-file branch dismisses it.
        if (isVisi && code == currentPage)
            S_DialogUtil.showProgressDialogCancel(getActivity());
        if (code != 1) {// 获取草稿箱
            getCarchDate(code);

        } else {
            // The fields are serialized to JSON and sent as the single form field Data, with a
            // page size of 10.
            HashMap<String, String> mapPost = new HashMap<String, String>();
            HashMap<String, String> orderMap = new HashMap<String, String>();
            String url = HttpLoc.HTTP_HEAD + HttpLoc.SEND;
            String userID = Utils.sharePreGet(getActivity(), "UserID");
            mapPost.put("UserID", userID);
            // State carries the code, which is 1 on this path.
            mapPost.put("State", code + "");
            mapPost.put("VersionType", "2");
            mapPost.put("AppID", "YOUR_APP_ID");
            // pageMap needs an entry for code here; the constructor, onCreateView, onHeaderRefresh
            // and update put one in place.
            int index = pageMap.get(code);
            mapPost.put("PageIndex", index + "");
            mapPost.put("PageSize", "10");

            String jsoString = JSONUtil.convertObjectToJSONData(mapPost);
            orderMap.put("Data", jsoString);
            mHttpClient.startQueuePost(url, orderMap, 1);
        }
    }

    public void update(int index) {// 提供外部调用的刷新功能

        // Public reload: forgets the rows and offset for index, makes it the current code and
        // fetches as a refresh.
        code = index;
        pageMap.put(index, 0);
        dateMap.put(index, null);
        handType = 0;
        getDate();
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the fragment, normally the main thread, and the file reader's results update the
     * list there. Message 1 carries the file text as "str" and the requested code as "type".
     */
    android.os.Handler handler = new android.os.Handler() {
        @SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    if (msg.getData().getString("str") != null) {
                        int type = msg.getData().getInt("type");
                        System.out.println("type ==> " + type);
                        String str = msg.getData().getString("str");
                        // The file holds a JSON array of VoiceItemBean; if parsing yields nothing,
                        // the rows stay as they were and only the wrap-up below runs.
                        ArrayList<VoiceItemBean> iBeans = KingSoftParasJson.getListByJson(str, VoiceItemBean.class);
                        if (iBeans != null && iBeans.size() > 0) {
                            boxBeans.clear();
                            sendBeans.clear();
                            ArrayList<VoicePraiseBean> beans = new ArrayList<VoicePraiseBean>();
                            // Split by save type; entries with any other value are left out of
                            // both lists.
                            for (int i = 0; i < iBeans.size(); i++) {
                                if (iBeans.get(i).getSaveType() == 1) {
                                    boxBeans.add(iBeans.get(i));
                                } else if (iBeans.get(i).getSaveType() == 2) {
                                    sendBeans.add(iBeans.get(i));
                                }
                            }
                            System.out.println("boxBeans => " + boxBeans.size() + "; sendBeans = " + sendBeans.size());
                            // Type 3 shows save-type-1 entries under code 3; any other type shows
                            // save-type-2 entries under code 2, overwriting code either way.
                            if (type == 3) {
                                code = 3;
                                if (boxBeans != null && boxBeans.size() > 0) {
                                    // Each draft is wrapped in a VoicePraiseBean with title, day
                                    // and month copied as strings. The adapter update sits inside
                                    // the loop, so after the last pass the adapter holds the full
                                    // list and the count reports N.
                                    for (int j = 0; j < boxBeans.size(); j++) {
                                        VoicePraiseBean bean = new VoicePraiseBean();
                                        bean.setItemBean(boxBeans.get(j));
                                        bean.setVideoTitle(boxBeans.get(j).getVideoTitle() + "");
                                        bean.setDay(boxBeans.get(j).getDay() + "");
                                        bean.setMonth(boxBeans.get(j).getMonth() + "");
                                        beans.add(bean);

                                        VoiceBoxAdp adp = adpMap.get(code);
                                        if (adp == null) {
                                            adp = new VoiceBoxAdp(getActivity(), code, pCanser);
                                            ltview.setAdapter(adp);
                                            adpMap.put(code, adp);
                                        }

                                        if (beans != null) {
                                            dateMap.put(code, beans);
                                            adp.setDate(beans);
                                            pCanser.changeDate(code, "0/" + dateMap.get(code).size());
                                        }
                                    }
                                } else {
                                    // No matching entries: an empty list, "0/0" and the empty
                                    // layout.
                                    beans.clear();
                                    dateMap.put(code, beans);
                                    pCanser.changeDate(code, "0/0");
                                    adpMap.get(code).setDate(beans);
                                    no_date_layout.setVisibility(View.VISIBLE);
                                }

                            } else {
                                code = 2;
                                System.out.println("test 1111");
                                if (sendBeans != null && sendBeans.size() > 0) {
                                    System.out.println("test 222");
                                    for (int j = 0; j < sendBeans.size(); j++) {
                                        VoicePraiseBean bean = new VoicePraiseBean();
                                        bean.setItemBean(sendBeans.get(j));
                                        bean.setVideoTitle(sendBeans.get(j).getVideoTitle() + "");
                                        bean.setDay(sendBeans.get(j).getDay() + "");
                                        bean.setMonth(sendBeans.get(j).getMonth() + "");
                                        beans.add(bean);

                                        VoiceBoxAdp adp = adpMap.get(code);
                                        if (adp == null) {
                                            adp = new VoiceBoxAdp(getActivity(), code, pCanser);
                                            ltview.setAdapter(adp);
                                            adpMap.put(code, adp);
                                        }
                                        if (beans != null) {
                                            dateMap.put(code, beans);
                                            adp.setDate(beans);
                                            pCanser.changeDate(code, "0/" + dateMap.get(code).size());
                                        }
                                    }
                                } else {
                                    beans.clear();
                                    dateMap.put(code, beans);
                                    if (pCanser != null)
                                        pCanser.changeDate(code, "0/0");
                                    if (adpMap.get(code) != null) {
                                        adpMap.get(code).setDate(beans);
                                    }
                                    no_date_layout.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    } else {
                        System.out.println("date  is null");
                    }
                    // This wrap-up runs for every message 1, with or without data.
                    pullrefresh_lv.onFooterRefreshComplete();
                    pullrefresh_lv.onHeaderRefreshComplete();
                    Intent intent = new Intent();
                    // Only the visible tab tells the host that the draft load finished (type 2,
                    // isRun 1).
                    if (isVisi && code == currentPage) {
                        intent.putExtra("type", 2);
                        intent.putExtra("isRun", 1);
                        if (pCanser != null)
                            pCanser.upLoad(intent);
                    }
                    S_DialogUtil.dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public void getCarchDate(final int code) {// 草稿箱
        // When the file exists, a worker thread reads it whole and posts it to handler with the
        // code, so the handler knows which save type to show. Without the file the tab is cleared
        // and the pull and dialog end at once.
        if (myjson != null && myjson.exists()) {
            new Thread() {
                @Override
                public void run() {
                    // The lock is on the class, so it also orders reads and writes across all
                    // instances of this fragment.
                    synchronized (VoiceBoxFragment.class) {// not while saveFile writes the file
                    try {
                        InputStream inputStream = new FileInputStream(myjson);
                        InputStreamReader inputReader = new InputStreamReader(inputStream);
                        BufferedReader bufferReader = new BufferedReader(inputReader);
                        StringBuffer stringBuffer = new StringBuffer();
                        String line;
                        // 分行读取
                        while ((line = bufferReader.readLine()) != null) {
                            stringBuffer.append(line);
                        }
                        // Lines are joined without separators; Gson's default output written by
                        // saveFile contains no line breaks, so the JSON is read back unchanged.
                        String str = stringBuffer.toString();
                        bufferReader.close();
                        inputReader.close();
                        android.os.Message message = handler.obtainMessage(1);
                        Bundle bundle = new Bundle();
                        bundle.putString("str", str);
                        bundle.putInt("type", code);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    }
                }
            }.start();
        } else {
            pullrefresh_lv.onFooterRefreshComplete();
            pullrefresh_lv.onHeaderRefreshComplete();
            no_date_layout.setVisibility(View.VISIBLE);
            S_DialogUtil.dismissDialog();

			// Missing file: a loaded list is emptied in place and its adapter refreshed, while a
			// not-yet-loaded (null) entry stays null.
			if (dateMap.get(code) != null) {
				ArrayList<VoicePraiseBean> vb = dateMap.get(code);
				vb.clear();
				dateMap.put(code, vb);
				if (adpMap.get(code) != null) {
					adpMap.get(code).setDate(vb);
				}
			}
			if (pCanser != null)
				pCanser.changeDate(code, "0/" + 0);}
    }

	public ArrayList<VoiceItemBean> getCache() {
		// Synchronous counterpart of getCarchDate: reads and parses the file on the calling thread
		// and returns null when the file is absent or a read fails.
		ArrayList<VoiceItemBean> cBeans = null;
		if (myjson != null && myjson.exists()) {
			try {
				InputStream inputStream = new FileInputStream(myjson);
				InputStreamReader inputReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferReader = new BufferedReader(inputReader);
				StringBuffer stringBuffer = new StringBuffer();
				String line;
				// 分行读取
				while ((line = bufferReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				String str = stringBuffer.toString();
				bufferReader.close();
				inputReader.close();
				if (str != null) {
					cBeans = KingSoftParasJson.getListByJson(str,
							VoiceItemBean.class);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cBeans;
	}

	/**
	 * 递归删除文件，若为目录则连同其下所有文件及子目录一并删除
	 * 
	 * @param f
	 *            将要删除的文件或目录
	 */
	public static void deleteFile(File f) {

		if (f.isDirectory()) {
			File[] files = f.listFiles();

			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
		// Runs for plain files and, after their contents, for directories, since File.delete
		// removes a directory only when it is empty.
		f.delete();
	}

	public void saveFile(ArrayList<VoiceItemBean> allBeans, final int index) {
		// Serializes the list with Gson on the calling thread, then replaces the file's content on
		// a worker thread and reloads the index tab once the writer is closed.
		Gson gson = new Gson();
		final String jsonString = gson.toJson(allBeans);
		new Thread() {
			public void run() {
				synchronized (VoiceBoxFragment.class) {// getCarchDate reads the file whole, before or after
				try {
					BufferedWriter bufferedWriter = new BufferedWriter(
							new FileWriter(myjson));
					String str = jsonString;
					// Writes one char at a time through the buffer; the file ends up holding
					// exactly jsonString.
					for (int i = 0; i < str.length(); i++) {
						char c = str.charAt(i);
						bufferedWriter.write(c);
					}
					bufferedWriter.close();
					// This reload starts another thread, which waits on the same lock until this
					// block exits, so it reads the finished file.
					getCarchDate(index);
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
			}
		}.start();

	}

	public void delBean(int index,VoiceItemBean delBean) {

		// Removes one draft, matched by id against the file's entries; if it was the last, the tab
		// is cleared and the file deleted instead of writing an empty list.
		ArrayList<VoiceItemBean> allBeans = getCache();
		if (allBeans == null || allBeans.size() == 0) {
			return;
		}
		boxBeans.clear();
		sendBeans.clear();
		for (int i = 0; i < allBeans.size(); i++) {
			if (allBeans.get(i).getSaveType() == 1) {// 存盒子中的数据
				boxBeans.add(allBeans.get(i));
			} else if (allBeans.get(i).getSaveType() == 2) {// 发布的数据
				sendBeans.add(allBeans.get(i));
			}
		}

			// Only the first matching entry is removed; if no id matches, the file is rewritten
			// with the same entries.
			for (int j = 0; j < allBeans.size(); j++) {
				if (delBean.getID().equals(allBeans.get(j).getID())) {
					allBeans.remove(j);
					break;
				}
			}

		if (allBeans == null || allBeans.size() == 0) {
			// The stored list and adapter for index must already exist here; unlike delDate, the
			// host gets no intent on this path.
			ArrayList<VoicePraiseBean> beans= dateMap.get(index);
			beans.clear();
			dateMap.put(index, beans);
			pCanser.changeDate(index, "0/0");
			adpMap.get(index).setDate(beans);
			deleteFile(myjson);
			no_date_layout.setVisibility(View.VISIBLE);
			return;
		}
		// As in delDate, the class lock orders the write and this immediate read, and the write's
		// own reload follows it.
		saveFile(allBeans, index);
		getCarchDate(index);
	
	}
}
