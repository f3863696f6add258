/*
 * Calendar decorator that marks one chosen date with a drawable background. setDate stores the
 * date, shouldDecorate tests each day against it, and decorate applies the sign_ok drawable to
 * days that match.
 */
package net.bravitec.model;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import net.bravitec.activity.R;

public class SelectDayDecorator implements DayViewDecorator {
    private Context context;
    private CalendarDay calendarDay;

    public SelectDayDecorator(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Nothing matches until setDate supplies a date. The month compared is one less than the
        // stored date's month: a stored month of 5 matches a day whose getMonth() is 4.
        return calendarDay != null && day.getYear() == calendarDay.getYear() &&
               day.getMonth() == calendarDay.getMonth() - 1 && day.getDay() == calendarDay.getDay();
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sign_ok));
    }

    /**
     * Replaces the single stored date. Passing null makes shouldDecorate return false for every
     * day.
     */
    public void setDate(CalendarDay calendarDay) {
        this.calendarDay = calendarDay;
    }
}
