/*
 * Shows a user's push messages in two tabs, system messages and alarm messages, in one
 * pull-to-refresh list, and fetches them page by page from the push server. Each page is requested
 * by building an SPPacket XML document, posting it over HTTPS with postRequest and parsing the XML
 * reply into MessageInfo or AlarmMessage objects. The load methods block on the network and only
 * park the parsed page in sysPage or alarmPage; addPages later moves it into the lists the
 * adapters show, on the UI thread. Paging state lives in sysNextIndex and alarmNextIndex, which
 * the parsers advance from each reply and which a refresh resets to 0.
 */
package com.velravik.ipc;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velravik.ipc.file.AppConfig;
import com.velravik.ipc.file.ServerApi;
import com.velravik.ipc.push2.AlarmMessage;
import com.velravik.ipc.push2.MessageInfo;
import com.velravik.ipc.widget.PullLoadListener;
import com.velravik.ipc.widget.PullRefreshListView;
import com.velravik.ipc.widget.PullRefreshListener;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * The activity is the listener for its own buttons, list item clicks and the list's
 * pull-to-refresh and load-more callbacks, all wired in onCreate.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullRefreshListener, PullLoadListener {
    private TextView titleView;
    private Button backButton;
    private Button sysTabButton;
    private Button alarmTabButton;
    PullRefreshListView listView;
    ProgressBar progressBar;
    MessageAdapter alarmAdapter;
    MessageListAdapter sysAdapter;

    /**
     * Holds sysTab or alarmTab; its initial 0 equals sysTab, and onCreate sets it explicitly
     * through showSysTab.
     */
    private int currentTab;
    /**
     * Only one loading task is referenced at a time; the tab handlers cancel it if it is running
     * before replacing it.
     */
    private AsyncTask loadTask;
    private final int sysTab = 0;
    private final int alarmTab = 1;
    /**
     * The lists the adapters display; within this class only addPages changes them.
     */
    List<MessageInfo> sysMessages;
    List<AlarmMessage> alarmMessages;
    /**
     * Page handed from a blocking load to addPages; null when nothing is waiting.
     */
    private List<MessageInfo> sysPage;
    private List<AlarmMessage> alarmPage;
    /**
     * True when the waiting page was requested from index 0, which tells addPages to replace the
     * list instead of appending to it.
     */
    private boolean sysPageFirst;
    private boolean alarmPageFirst;
    /**
     * Next number to request; the parsers set it to the reply's CurrentLastNum plus one, and 0
     * means the next load counts as a first page.
     */
    private int sysNextIndex;
    private int alarmNextIndex;

    public MessageActivity() {
        sysMessages = new ArrayList<MessageInfo>();
        alarmMessages = new ArrayList<AlarmMessage>();
        sysNextIndex = 0;
        alarmNextIndex = 0;
    }

    /**
     * Serialises a ClientGetPushSysInfo packet asking for messages numbered startIndex to endIndex
     * for the given user, declaring gbk encoding and standalone. On IOException the trace is
     * printed and whatever had been written so far is returned, which may be an incomplete
     * document.
     */
    private static String buildSysRequest(String user, int startIndex, int endIndex) {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("gbk", true);
            serializer.startTag(null, "SPPacket");
            serializer.startTag(null, "MsgType");
            serializer.text("ClientGetPushSysInfo");
            serializer.endTag(null, "MsgType");
            serializer.startTag(null, "Version");
            serializer.text("1.0.1");
            serializer.endTag(null, "Version");
            serializer.startTag(null, "UserOwer");
            serializer.text(user);
            serializer.endTag(null, "UserOwer");
            serializer.startTag(null, "DevciesType");
            serializer.text(String.valueOf(100));
            serializer.endTag(null, "DevciesType");
            serializer.startTag(null, "CurrentFirstNum");
            serializer.text(String.valueOf(startIndex));
            serializer.endTag(null, "CurrentFirstNum");
            serializer.startTag(null, "CurrentLastNum");
            serializer.text(String.valueOf(endIndex));
            serializer.endTag(null, "CurrentLastNum");
            serializer.endTag(null, "SPPacket");
            serializer.endDocument();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return writer.toString();
    }

    /**
     * Walks the reply with a pull parser and builds one MessageInfo per MsgGroup element from its
     * attributes. CurrentFirstNum seeds the running order number, so it must precede the MsgGroup
     * elements, and CurrentLastNum advances sysNextIndex as a side effect: a reply with
     * CurrentFirstNum 20, CurrentLastNum 22 and three groups yields orders 20, 21 and 22 and sets
     * sysNextIndex to 23. Null or empty input returns an empty list.
     */
    private List<MessageInfo> parseSysMessages(String xml) {
        List<MessageInfo> messages = new ArrayList<MessageInfo>();
        if (!TextUtils.isEmpty(xml)) {
            int order = 0;
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("CurrentFirstNum".equals(name)) {
                                try {
                                    // A non-numeric value only skips this step; order keeps its
                                    // previous value, 0 if never set.
                                    order = Integer.parseInt(parser.nextText());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("CurrentLastNum".equals(name)) {
                                try {
                                    // If this tag is absent or unparsable, sysNextIndex stays put
                                    // and the next load-more asks for the same range again.
                                    sysNextIndex = Integer.parseInt(parser.nextText()) + 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("MsgGroup".equals(name)) {
                                MessageInfo data = new MessageInfo();
                                data.msgId = parser.getAttributeValue(null, "MsgID");
                                try {
                                    // A missing or non-numeric MsgType leaves msgType unset, but
                                    // the message is still added.
                                    data.msgType = Integer.parseInt(parser.getAttributeValue(null, "MsgType"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                data.title = parser.getAttributeValue(null, "Title");
                                data.content = parser.getAttributeValue(null, "Content");
                                data.others = parser.getAttributeValue(null, "Others");
                                // getAttributeValue returns null for a missing IsSend, and the
                                // resulting exception ends parsing at the outer catch; messages
                                // added before it are still returned.
                                data.isSend = parser.getAttributeValue(null, "IsSend").equals("1");
                                data.sendType = parser.getAttributeValue(null, "SendType");
                                data.sendTime = parser.getAttributeValue(null, "SendTime");
                                data.order = order;
                                order++;
                                messages.add(data);
                            }
                            break;
                    }
                    // After nextText() the parser sits on the END_TAG, so next() moves on without
                    // handling the same element twice.
                    eventType = parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messages;

    }

    /**
     * Same packet layout and failure behaviour as buildSysRequest, but with MsgType
     * ClientGetPushAlarmInfo for alarm messages.
     */
    private static String buildAlarmRequest(String user, int startIndex, int endIndex) {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("gbk", true);
            serializer.startTag(null, "SPPacket");
            serializer.startTag(null, "MsgType");
            serializer.text("ClientGetPushAlarmInfo");
            serializer.endTag(null, "MsgType");
            serializer.startTag(null, "Version");
            serializer.text("1.0.1");
            serializer.endTag(null, "Version");
            serializer.startTag(null, "UserOwer");
            serializer.text(user);
            serializer.endTag(null, "UserOwer");
            serializer.startTag(null, "DevciesType");
            serializer.text(String.valueOf(100));
            serializer.endTag(null, "DevciesType");
            serializer.startTag(null, "CurrentFirstNum");
            serializer.text(String.valueOf(startIndex));
            serializer.endTag(null, "CurrentFirstNum");
            serializer.startTag(null, "CurrentLastNum");
            serializer.text(String.valueOf(endIndex));
            serializer.endTag(null, "CurrentLastNum");
            serializer.endTag(null, "SPPacket");
            serializer.endDocument();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return writer.toString();
    }

    /**
     * Mirrors parseSysMessages, but builds AlarmMessage objects from the DAID, MsgType, MsgTitle,
     * MsgContent, SendType and SendTime attributes and advances alarmNextIndex instead; missing
     * text attributes simply leave fields null.
     */
    private List<AlarmMessage> parseAlarmMessages(String xml) {
        List<AlarmMessage> messages = new ArrayList<AlarmMessage>();
        if (!TextUtils.isEmpty(xml)) {
            int order = 0;
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));

                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("CurrentFirstNum".equals(name)) {
                                try {
                                    order = Integer.parseInt(parser.nextText());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("CurrentLastNum".equals(name)) {
                                try {
                                    alarmNextIndex = Integer.parseInt(parser.nextText()) + 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("MsgGroup".equals(name)) {
                                AlarmMessage data = new AlarmMessage();
                                data.deviceId = parser.getAttributeValue(null, "DAID");
                                try {
                                    data.msgType =
                                            Integer.parseInt(parser.getAttributeValue(null, "MsgType"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                data.title = parser.getAttributeValue(null, "MsgTitle");
                                data.content = parser.getAttributeValue(null, "MsgContent");
                                data.sendType = parser.getAttributeValue(null, "SendType");
                                data.sendTime = parser.getAttributeValue(null, "SendTime");
                                data.order = order;
                                order++;
                                messages.add(data);
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return messages;

    }

    /**
     * Posts the XML to controlServlet on ServerApi.pushHost and returns the reply body as a
     * string. It waits up to 8 seconds to connect and 8 seconds between reads, so it must not run
     * on the UI thread. A status other than 200 is logged and an exception printed; both return
     * null, which the load methods treat as a failed request.
     */
    private String postRequest(String xml) {
        String result = null;
        try {
            String url = String.format("https://%s/controlServlet", ServerApi.pushHost);
            HttpPost request = new HttpPost(url);
            request.addHeader("Content-Type", "application/xml");
            StringEntity entity = new StringEntity(xml, "utf-8");
            request.setEntity(entity);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 8000);
            HttpConnectionParams.setSoTimeout(params, 8000);
            HttpClient client = new DefaultHttpClient(params);
            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code == HttpStatus.SC_OK) {
                HttpEntity responseEntity = response.getEntity();
                result = EntityUtils.toString(responseEntity);
            } else {
                Log.e(tag, "StatusCode:" + code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Back closes the screen; each tab button highlights its tab, installs a fresh adapter and may
     * start a loading task.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == sysTabButton) {
            showSysTab();

        } else if (v == alarmTabButton) {
            currentTab = alarmTab;
            sysTabButton.setBackgroundResource(R.drawable.blue_button_small);
            alarmTabButton.setBackgroundResource(R.drawable.blue_button_small_pressed);
            alarmAdapter = new MessageAdapter(this, (byte) 0);
            listView.setAdapter(alarmAdapter);
            if (sysNextIndex == 0) {
                // A task that is still pending is replaced without being cancelled.
                if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
                    loadTask.cancel(true);
                }
                loadTask = new MessageListTask(this);
                loadTask.execute();
            }
        }
    }

    /**
     * Marks the system tab as current, swaps the button highlights and installs a new
     * MessageListAdapter; onCreate calls it so the screen opens on this tab.
     */
    private void showSysTab() {
        currentTab = sysTab;
        sysTabButton.setBackgroundResource(R.drawable.blue_button_small_pressed);
        alarmTabButton.setBackgroundResource(R.drawable.blue_button_small);
        sysAdapter = new MessageListAdapter(this, (byte) 0);
        listView.setAdapter(sysAdapter);
        if (alarmNextIndex == 0) {
            if ((loadTask != null) && (loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
                loadTask.cancel(true);
            }
            loadTask = new MessageRefreshTask(this);
            loadTask.execute();
        }
    }

    /**
     * Looks up the views, routes all their events to this activity and opens the system tab before
     * clearing notifications.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.back);
        sysTabButton = (Button) findViewById(R.id.sys_message_button);
        alarmTabButton = (Button) findViewById(R.id.alarm_message_button);
        listView = (PullRefreshListView) findViewById(R.id.message_list);
        progressBar = (ProgressBar) findViewById(R.id.message_progress);
        backButton.setOnClickListener(this);
        sysTabButton.setOnClickListener(this);
        alarmTabButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener((PullLoadListener) this);
        listView.setOnRefreshListener((PullRefreshListener) this);
        titleView.setText(R.string.message_title);
        showSysTab();
        // cancelAll removes every notification this app has posted, once the message screen is
        // open.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
    }

    /*
   * 功能：刷新系统消息数据
   */
    final int loadSysPage() {
        // Requests the 20-number window starting at sysNextIndex, blocking on the network, and
        // returns how many messages came back; 0 means either a failed request or an empty page.
        // The page is only parked in sysPage for addPages to apply later.
        int count = 0;
        String key = AppConfig.account;
        // With sysNextIndex 0 the request asks for 0 to 20; if the reply's CurrentLastNum is 19,
        // parsing sets sysNextIndex to 20 and the next call asks for 20 to 40.
        String xmlRequest = buildSysRequest(key, sysNextIndex, sysNextIndex + 20);
        String xmlResponse = postRequest(xmlRequest);
        if (xmlResponse == null) {
            // A failed request leaves sysPage and sysPageFirst as they were.
            return count;
        }
        // Must be computed before parsing, because parseSysMessages overwrites sysNextIndex and a
        // first page could no longer be recognised afterwards.
        sysPageFirst = sysNextIndex == 0;
        List<MessageInfo> messages = parseSysMessages(xmlResponse);
        count = messages.size();
        sysPage = messages;
        return count;
    }

    /**
     * Same steps as loadSysPage for the alarm list, using alarmNextIndex, alarmPageFirst and
     * alarmPage.
     */
    final int loadAlarmPage() {
        int count = 0;
        String key = AppConfig.account;
        String xmlRequest = buildAlarmRequest(key, alarmNextIndex, alarmNextIndex + 20);
        String xmlResponse = postRequest(xmlRequest);
        if (xmlResponse == null) {
            return count;
        }
        // Read before parsing advances alarmNextIndex, as in loadSysPage.
        alarmPageFirst = alarmNextIndex == 0;
        List<AlarmMessage> messages = parseAlarmMessages(xmlResponse);
        count = messages.size();
        alarmPage = messages;
        return count;
    }

    /**
     * On the UI thread, before the adapters are notified: the pages that loadSysPage and
     * loadAlarmPage fetched on worker threads go into the lists the adapters show. A request
     * that failed leaves no page, so the lists keep what they show.
     */
    final void addPages() {
        if (sysPage != null) {
            if (sysPageFirst) {
                sysMessages.clear();
            }
            sysMessages.addAll(sysPage);
            // Clearing the hand-off keeps a second addPages call from appending the same page
            // again.
            sysPage = null;
        }
        if (alarmPage != null) {
            if (alarmPageFirst) {
                alarmMessages.clear();
            }
            alarmMessages.addAll(alarmPage);
            alarmPage = null;
        }
    }


    /**
     * Pull-to-refresh: resetting the index to 0 makes the load a first page, so addPages replaces
     * the list instead of appending. Returns true even when the request failed.
     */
    @Override
    public boolean onRefresh() {
        if (currentTab == alarmTab) {
            sysNextIndex = 0;
            loadSysPage();
        } else if (currentTab == sysTab) {
            alarmNextIndex = 0;
            loadAlarmPage();
        }
        return true;
    }

    /**
     * After a load-more: applies the waiting pages, redraws the current tab's adapter and shows
     * the footer only while the checked message list is non-empty.
     */
    @Override
    public void onLoadMoreComplete() {
        addPages();
        if (currentTab == alarmTab) {
            alarmAdapter.notifyDataSetChanged();
            if (sysMessages.size() > 0) {
                listView.showFooter();
            } else {
                listView.hideFooter();
            }

        } else if (currentTab == sysTab) {
            sysAdapter.notifyDataSetChanged();
            if (alarmMessages.size() > 0) {
                listView.showFooter();
            } else {
                listView.hideFooter();
            }
        }
    }

    @Override
    public void onLoadMoreStart() {
    }

    /**
     * Loads the following page and reports whether it held any messages; a failed request and an
     * empty page both return false.
     */
    @Override
    public boolean onLoadMore() {
        int count = 0;
        if (currentTab == alarmTab) {
            count = loadSysPage();
        } else if (currentTab == sysTab) {
            count = loadAlarmPage();
        }
        return count > 0;
    }

    /**
     * Applies whatever page the refresh left and redraws the current tab's adapter; after a failed
     * request no page is waiting and the lists stay as they were.
     */
    @Override
    public void onRefreshComplete(boolean success) {
        addPages();
        if (currentTab == alarmTab) {
            alarmAdapter.notifyDataSetChanged();
        } else if (currentTab == sysTab) {
            sysAdapter.notifyDataSetChanged();
        }
    }
}
