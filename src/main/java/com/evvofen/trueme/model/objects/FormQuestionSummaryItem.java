/*
 * Parcelable pairing of a QuestionItem with its SummaryItem, the element type of the all-data form
 * request. Both parts are written with writeValue and read back with readValue in the same order,
 * so each nested object must be a type that Parcel.writeValue can handle.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class FormQuestionSummaryItem implements Parcelable {
    public static final Creator<FormQuestionSummaryItem> CREATOR = new Creator<FormQuestionSummaryItem>() {
        @Override
        public FormQuestionSummaryItem createFromParcel(Parcel in) {
            return new FormQuestionSummaryItem(in);
        }

        @Override
        public FormQuestionSummaryItem[] newArray(int size) {
            return new FormQuestionSummaryItem[size];
        }
    };
    private QuestionItem question;
    private SummaryItem summary;

    public FormQuestionSummaryItem() {
        this(null, null);
    }

    protected FormQuestionSummaryItem(Parcel in) {
        // The question comes first and then the summary, matching writeToParcel; each read uses
        // its own class's loader to rebuild the nested object.
        question = (QuestionItem) in.readValue(QuestionItem.class.getClassLoader());
        summary = (SummaryItem) in.readValue(SummaryItem.class.getClassLoader());
    }

    public FormQuestionSummaryItem(QuestionItem question, SummaryItem summary) {
        this.question = question;
        this.summary = summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public QuestionItem getQuestion() {
        return question;
    }

    public SummaryItem getSummary() {
        return summary;
    }

    public void setQuestion(QuestionItem question) {
        this.question = question;
    }

    public void setSummary(SummaryItem summary) {
        this.summary = summary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records the value's type ahead of its contents, which lets readValue restore
        // a null or a Parcelable without a separate presence byte.
        dest.writeValue(question);
        dest.writeValue(summary);
    }
}
