/*
 * Parcelable question made of an id and two text fields, question_neg and question_pos. Identity
 * rests on the two texts alone: equals and hashCode ignore question_id, so two questions with the
 * same wording but different ids are equal and collide in sets and maps. Parceling writes the id
 * behind a presence byte and then the texts as strings, and they are read back in that order.
 */
package com.evvofen.trueme.model.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class QuestionItem implements Parcelable {
    public static final Creator<QuestionItem> CREATOR = new Creator<QuestionItem>() {
        @Override
        public QuestionItem createFromParcel(Parcel in) {
            return new QuestionItem(in);
        }

        @Override
        public QuestionItem[] newArray(int size) {
            return new QuestionItem[size];
        }
    };
    private Long question_id;
    private String question_neg;
    private String question_pos;

    public QuestionItem() {
        this(null, null, null);
    }

    /**
     * Reads the presence byte and id, then neg, then pos, the same order writeToParcel uses.
     */
    protected QuestionItem(Parcel in) {
        if (in.readByte() == 0) {
            question_id = null;
        } else {
            question_id = in.readLong();
        }
        question_neg = in.readString();
        question_pos = in.readString();
    }

    /**
     * Copy constructor; all the fields are immutable values, so the copy is independent of the
     * source.
     */
    public QuestionItem(QuestionItem questionItem) {
        this(questionItem.question_id, questionItem.question_neg, questionItem.question_pos);
    }

    public QuestionItem(Long question_id, String question_neg, String question_pos) {
        this.question_id = question_id;
        this.question_neg = question_neg;
        this.question_pos = question_pos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Because of instanceof, a subclass instance can equal a QuestionItem that has the same
        // texts.
        if (obj == null || !(obj instanceof QuestionItem)) {
            return false;
        }

        QuestionItem other = (QuestionItem) obj;
        // Objects.equals treats two null texts as equal and a null against a non-null text as
        // different.
        return (Objects.equals(question_neg, other.question_neg) && Objects.equals(question_pos, other.question_pos));
    }

    public Long getQuestionId() {
        return question_id;
    }

    public String getQuestionNeg() {
        return question_neg;
    }

    public String getQuestionPos() {
        return question_pos;
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing only the texts: with both null the result is 53*3 = 159, then
        // 53*159 = 8427, so every question without texts shares that hash whatever its id.
        final int prime = 53;
        int result = 3;
        result = prime * result + ((question_neg == null) ? 0 : question_neg.hashCode());
        result = prime * result + ((question_pos == null) ? 0 : question_pos.hashCode());
        return result;
    }

    public void setQuestionId(Long question_id) {
        this.question_id = question_id;
    }

    public void setQuestionNeg(String question_neg) {
        this.question_neg = question_neg;
    }

    public void setQuestionPos(String question_pos) {
        this.question_pos = question_pos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 0 byte stands for a null id, with no long after it; otherwise 1 is written and then
        // the id.
        if (question_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(question_id);
        }
        dest.writeString(question_neg);
        dest.writeString(question_pos);
    }
}
