/*
 * Gson-mapped daily news status holding today's count and the daily maximum. Both are boxed
 * Integers, so keys missing from the response stay null, and the setters accept null as well.
 */
package news.buzznews.app.data.network.entity;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class NewsStatus {
    @SerializedName("todayNewsCount")
    private Integer todayNewsCount;
    @SerializedName("newsDayMax")
    private Integer newsDayMax;

    public Integer getNewsDayMax() {
        return newsDayMax;
    }

    public Integer getTodayNewsCount() {
        return todayNewsCount;
    }

    public void setNewsDayMax(Integer newsDayMax) {
        this.newsDayMax = newsDayMax;
    }

    public void setTodayNewsCount(Integer todayNewsCount) {
        this.todayNewsCount = todayNewsCount;
    }

    @NonNull
    @Override
    public String toString() {
        return "QuizStatus{" +
                "quizDayMax='" + newsDayMax +
                ", todayQuizCount=" + todayNewsCount +
                '}';
    }
}
