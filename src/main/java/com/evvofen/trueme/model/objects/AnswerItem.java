/*
 * Parcelable pair of a QuestionItem and a nullable Integer answer. The question is written with
 * writeValue and the answer behind a presence byte, and the Parcel constructor reads them back in
 * that same order.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerItem implements Parcelable {
    public static final Creator<AnswerItem> CREATOR = new Creator<AnswerItem>() {
        @Override
        public AnswerItem createFromParcel(Parcel in) {
            return new AnswerItem(in);
        }

        @Override
        public AnswerItem[] newArray(int size) {
            return new AnswerItem[size];
        }
    };
    private QuestionItem question;
    private Integer answer;

    public AnswerItem() {
        this(null, null);
    }

    protected AnswerItem(Parcel in) {
        // readValue needs QuestionItem's class loader to rebuild the nested Parcelable that
        // writeValue stored.
        question = (QuestionItem) in.readValue(QuestionItem.class.getClassLoader());
        if (in.readByte() == 0) {
            answer = null;
        } else {
            answer = in.readInt();
        }
    }

    public AnswerItem(QuestionItem question, Integer answer) {
        this.question = question;
        this.answer = answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getAnswer() {
        return answer;
    }

    public QuestionItem getQuestion() {
        return question;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }

    public void setQuestion(QuestionItem question) {
        this.question = question;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(question);
        // A 0 byte marks a null answer, so the reader skips the int; otherwise 1 is followed by
        // the value, so answer 4 writes 1 and then 4.
        if (answer == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(answer);
        }
    }
}
