/*
 * Daily sign-in screen built around a month calendar. On create it requests the current month's
 * sign-in record for the stored dealerId. That response sets the sign label, the consecutive-day
 * count and the rules text with its link, and decorates each day already signed. Tapping the sign
 * row posts a sign-in unless the label already reads as signed. A successful sign-in shows the
 * reward overlay, updates the labels and marks today, while a server refusal shows its message and
 * reloads the record. The reward and rules overlays are plain views toggled between VISIBLE and
 * GONE. The label text doubles as the signed-today flag shared by getData and doSign.
 */
package net.bravitec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.Calendar;

import net.bravitec.http.Api;
import net.bravitec.model.GetSignBeanEntity;
import net.bravitec.model.SelectDayDecorator;
import net.bravitec.model.TodayBeanEntity;
import net.bravitec.util.LogApi;
import net.bravitec.util.PreferenceUtil;
import net.bravitec.util.ResponseUtils;

public class SignActivity extends Activity {
    private TextView title;
    private ImageButton titlebar_bt_close;

    private Context ctx;
    private MaterialCalendarView calendarView;
    /**
     * Set in initData and read by both server callbacks to build calendar days in the current year
     * and month. It is null until initData runs.
     */
    private Calendar currentDate;
    /**
     * Replaces the calendar's hidden built-in title bar. Both the title formatter and the
     * month-change listener update it.
     */
    private TextView calenderTitle;

    //    底部签到连接
    private TextView signText;
    private TextView signConstantText;
    private LinearLayout signLine;

    //    签到成功 dialog
    private TextView signDialogTodayBeanText;//本日获得工豆
    private TextView signDialogConstantNumText;//连续签到天数
    private LinearLayout signDialogLine;
    private Button signDialogknownBtn;

    //    签到秘诀
    private ImageView signSecretImg;
    private TextView signSecretContentTxt;

    private RelativeLayout secretDialogView;
    private Button secretKnownBtn;
    private ImageView cancelSecretDialogBtn;
    private String TAG = "SignActivity===";
    /**
     * Holds the consecutive-day count from the last month record. It is written by getData only.
     */
    private int constantSignNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sign);
        ctx = this;

        // Views are found first because the callbacks started by initData write to them.
        initView();
        initData();
    }

    private void initData() {
        currentDate = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March is 2, becomes "3" and is padded to "03". It is
        // then appended to the year to form a yyyyMM string.
        String mouth = String.valueOf(currentDate.get(Calendar.MONTH) + 1);
        if (mouth.length() == 1) {
            mouth = "0" + mouth;
        }
        String date = currentDate.get(Calendar.YEAR) + mouth;
        LogApi.DebugLog(TAG + "date===", date);
        getData(date);

    }

    private void initView() {
        title = (TextView) findViewById(R.id.titlebar_tv_title);
        titlebar_bt_close = (ImageButton) findViewById(R.id.titlebar_bt_close);

        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calenderTitle = (TextView) findViewById(R.id.calender_title_txt);

        signText = (TextView) findViewById(R.id.sign_or_no_sign_txt);
        signConstantText = (TextView) findViewById(R.id.sign_constant_num_txt);
        signLine = (LinearLayout) findViewById(R.id.sign_line);

        signSecretImg = (ImageView) findViewById(R.id.sign_secret_img);
        signDialogTodayBeanText = (TextView) findViewById(R.id.sign_success_today_bean_txt);
        signDialogConstantNumText = (TextView) findViewById(R.id.sign_success_constant_day_txt);
        signDialogLine = (LinearLayout) findViewById(R.id.sign_success_dialog_line);
        signDialogknownBtn = (Button) findViewById(R.id.sign_success_known_btn);
        signSecretContentTxt = (TextView) findViewById(R.id.sign_secret_content_txt);
        secretDialogView = (RelativeLayout) findViewById(R.id.sign_secret_dialog_Rela);
        secretKnownBtn = (Button) findViewById(R.id.sign_secret_known_btn);
        cancelSecretDialogBtn = (ImageView) findViewById(R.id.sign_secret_cancel_img);


        calendarView.setAllowClickDaysOutsideCurrentMonth(false);
        // Also writes the external title view whenever the calendar formats its title. CalendarDay
        // months are treated as zero-based here, matching the raw Calendar.MONTH values passed to
        // CalendarDay.from below.
        final TitleFormatter titleFormatter = new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                calenderTitle.setText(day.getYear() + "年" + (day.getMonth() + 1) + "月");
                return day.getYear() + "年" + (day.getMonth() + 1) + "月";
            }
        };
        calendarView.setTitleFormatter(titleFormatter);
        calendarView.setTileHeightDp(30);
        // The built-in top bar is hidden, and calenderTitle shows the month instead.
        calendarView.setTopbarVisible(false);
        // Taps select nothing. Signed days are marked only through decorators.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);
        // Week labels start with Sunday.
        String[] weekLabel = {"日", "一", "二", "三", "四", "五", "六"};
        calendarView.setWeekDayLabels(weekLabel);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            }
        });
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                calenderTitle.setText(date.getYear() + "年" + (date.getMonth() + 1) + "月");
            }
        });

        title.setText("签到领工豆");
        titlebar_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole row acts as the sign button.
                doSign();
            }
        });
        signDialogknownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signDialogLine.setVisibility(View.GONE);
            }
        });
        signSecretImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secretDialogView.setVisibility(View.VISIBLE);
            }
        });
        secretKnownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secretDialogView.setVisibility(View.GONE);
            }
        });
        cancelSecretDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secretDialogView.setVisibility(View.GONE);
            }
        });
    }

    private void doSign() {
        // The label text is the only record of today's state. It is set to the signed text by
        // getData or by a successful sign-in.
        if (signText.getText().toString().trim().equals("已签到")) {
            Toast.makeText(ctx, "您今天已经签到了", Toast.LENGTH_SHORT).show();
            return;
        }
        new Api(ctx, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "doSign==onSuccess===result=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    TodayBeanEntity todayBeanEntity = ResponseUtils.getData(responseInfo.result, TodayBeanEntity.class);
                    // A success flag with a body that cannot be parsed into TodayBeanEntity is
                    // treated as a failed sign-in.
                    if (todayBeanEntity != null) {
                        signDialogLine.setVisibility(View.VISIBLE);
                        signText.setText("已签到");
                        signConstantText.setText("连续" + todayBeanEntity.getSerialSignNum() + "天");
                        signDialogTodayBeanText.setText("今日获得" + todayBeanEntity.getSumBean() + "工豆");
                        signDialogConstantNumText.setText("连续签到" + todayBeanEntity.getSerialSignNum() + "天");
                        SelectDayDecorator selectDayDecorator = new SelectDayDecorator(ctx);
                        // Today is taken from the Calendar captured in initData, not from the time
                        // of the tap.
                        CalendarDay today = CalendarDay.from(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));
                        selectDayDecorator.setDate(today);
                        calendarView.addDecorator(selectDayDecorator);
                    } else {
                        Toast.makeText(ctx, "签到失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shows the server's refusal message, then reloads the month so the label and
                    // count match the server.
                    Toast.makeText(ctx, ResponseUtils.getMessage(responseInfo.result), Toast.LENGTH_SHORT).show();
                    initData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        }).doSign(PreferenceUtil.getString("dealerId", ""));
    }

    /**
     * Fetches the sign-in record for one month, with date in yyyyMM form as built by initData.
     */
    private void getData(final String date) {
        new Api(ctx, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogApi.DebugLog("test", "getSignBean==onSuccess===result=====" + responseInfo.result);
                if (ResponseUtils.isSuccess(responseInfo.result)) {
                    GetSignBeanEntity getSignBeanEntity = ResponseUtils.getData(responseInfo.result, GetSignBeanEntity.class);
                    if (getSignBeanEntity != null) {
//                        今天签到状态
                        if (getSignBeanEntity.getCount() == 0) {
                            signText.setText("签到");
                        } else {
                            signText.setText("已签到");
                        }
                        // The count is stored in the field and also shown in the label.
                        constantSignNum = getSignBeanEntity.getSerialSignNum();
                        signConstantText.setText("连续" + constantSignNum + "天");
                        // The rules text from the server becomes the body of the rules overlay,
                        // with the record link appended.
                        setSecretTextStyle(getSignBeanEntity.getSignBeanRules());
//                        已签到日期打钩
                        if (getSignBeanEntity.getDay() == null || getSignBeanEntity.getDay().length() <= 0) {

                        } else {
                            // Days arrive as a comma-separated list. A two-character value with a
                            // leading zero is cut to one digit, so "05" becomes "5", before it is
                            // parsed and decorated in the current year and month.
                            String days[] = getSignBeanEntity.getDay().split(",");
                            for (int i = 0; i < days.length; i++) {
                                if (days[i].startsWith("0")&&days[i].length()==2) {
                                    days[i] = days[i].substring(1,2);
                                }
                                SelectDayDecorator selectDayDecorator = new SelectDayDecorator(ctx);
                                CalendarDay today = CalendarDay.from(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), Integer.valueOf(days[i]));
                                selectDayDecorator.setDate(today);
                                calendarView.addDecorator(selectDayDecorator);
                            }
                        }
                    }
                } else {
                    // A response without the success flag is only logged, so the labels keep their
                    // layout defaults.
                    LogApi.DebugLog(TAG + "onFailure========", "");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogApi.DebugLog(TAG + "onFailure========", e.toString());
            }
        }).getSignBean(PreferenceUtil.getString("dealerId", ""), date);
    }

    /**
     * Converts "</br>" tags to line breaks, appends a seven-character link text and makes it open
     * BeanActivity. The span runs from length-7 to length-1, so it covers the link text but not
     * its closing full stop. For content of 40 characters it covers characters 33 to 38.
     */
    private void setSecretTextStyle(final String str) {
        String content = str.replace("</br>", "\n");
        content = content + "查看工豆记录。";
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        signSecretContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Shows the link in blue with an underline.
                ds.setColor(Color.parseColor("#75A0E5"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ctx, BeanActivity.class);
                startActivity(intent);
            }
        }, spannableString.length() - 7, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signSecretContentTxt.setText(spannableString);
        // A transparent highlight hides the coloured background that would otherwise flash when
        // the link is tapped.
        signSecretContentTxt.setHighlightColor(Color.TRANSPARENT);

    }
}
