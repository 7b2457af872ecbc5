/*
 * Routes events through the process-wide default EventBus behind static methods and defines the
 * event classes posted on it. Subscribers register, receive events whose class matches their
 * subscribing methods, and unregister. The bus dispatches by event class, so several events here
 * share one payload shape but stay distinct types, such as the owner events or TextHolder and
 * StringHolder. BaseEvent subclasses carry an int request code chosen by the poster. The holder
 * classes after ReviewedUserEvent carry none.
 */
package com.evvofen.trueme.sync;

import com.evvofen.trueme.model.objects.AnswerItem;
import com.evvofen.trueme.model.objects.FormItem;
import com.evvofen.trueme.model.objects.FormQuestionSummaryItem;
import com.evvofen.trueme.model.objects.ParticipantHistoryItem;
import com.evvofen.trueme.model.objects.ParticipantItem;
import com.evvofen.trueme.model.objects.QuestionItem;
import com.evvofen.trueme.model.objects.UserOwnerItem;
import com.evvofen.trueme.model.objects.UserReviewedItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.List;

/**
 * Static wrapper around the default EventBus. An EventBusException from register, unregister or
 * post is passed to Timber.e and the call returns normally. Other exceptions still propagate to
 * the caller.
 */
public final class EventBusBridge {

    /**
     * Fetched once at class load; every method here uses this single bus, which is the same one
     * any other code gets from EventBus.getDefault().
     */
    private static final EventBus eventBus = EventBus.getDefault();

    /**
     * EventBus throws when a subscriber is registered twice, so the isRegistered check makes
     * repeat calls for the same object do nothing.
     */
    public static void register(Object subscriber) {
        try {
            if (!eventBus.isRegistered(subscriber)) {
                // A class with no @Subscribe methods throws here; the catch below logs it.
                eventBus.register(subscriber);
            }
        } catch (EventBusException e) {
            timber.log.Timber.e("EventBus registration failed: "
                    + e.getMessage());
        }
    }

    /**
     * Skips the bus call when the subscriber was never registered or has already been removed, so
     * this can be called more than once.
     */
    public static void unregister(Object subscriber) {
        try {
            if (eventBus.isRegistered(subscriber)) {
                eventBus.unregister(subscriber);
            }
        } catch (EventBusException e) {
            timber.log.Timber.e("EventBus Unregistration failed: "
                    + e.getMessage());
        }
    }

    /**
     * Which subscribers run depends only on the event's runtime class; any of the types below, or
     * any other object, can be passed.
     */
    public static void post(Object event) {
        try {
            eventBus.post(event);
        } catch (EventBusException e) {
            timber.log.Timber.e("Failed to post data: " + e.getMessage());
        }
    }

    /**
     * Private, so code outside cannot name it as a subscriber parameter type; subscribers take a
     * concrete subclass or one of the public abstract ones.
     */
    private static abstract class BaseEvent {
        private final int requestCode;

        public BaseEvent(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Carries only the request code, for results with no payload.
     */
    public static final class EmptyEvent extends BaseEvent {
        public EmptyEvent(int requestCode) {
            super(requestCode);
        }
    }

    public static final class FormEvent extends BaseEvent {
        public FormItem form;

        public FormEvent(int requestCode, FormItem form) {
            super(requestCode);
            this.form = form;
        }
    }

    public static final class FormListEvent extends BaseEvent {
        public List<FormItem> forms;

        public FormListEvent(int requestCode, List<FormItem> forms) {
            super(requestCode);
            this.forms = forms;
        }
    }

    public static final class QuestionListEvent extends BaseEvent {
        public List<QuestionItem> questions;

        public QuestionListEvent(int requestCode, List<QuestionItem> questions) {
            super(requestCode);
            this.questions = questions;
        }
    }

    /**
     * Pairs the summaries with the form id they belong to, so the id travels even when the list is
     * empty or null.
     */
    public static final class FormQuestionSummaryEvent extends BaseEvent {
        public List<FormQuestionSummaryItem> summaries;
        public Long formId;

        public FormQuestionSummaryEvent(int requestCode, Long formId, List<FormQuestionSummaryItem> summaries) {
            super(requestCode);
            this.formId = formId;
            this.summaries = summaries;
        }
    }

    /**
     * Same list type as QuestionListEvent plus a form id; being a separate class, it reaches only
     * subscribers of this type.
     */
    public static final class QuestionListByIdEvent extends BaseEvent {
        public List<QuestionItem> questions;

        public Long formId;

        public QuestionListByIdEvent(int requestCode, Long formId, List<QuestionItem> questions) {
            super(requestCode);
            this.questions = questions;
            this.formId = formId;
        }
    }

    public static final class ParticipantEvent extends BaseEvent {
        public ParticipantItem participant;

        public ParticipantEvent(int requestCode, ParticipantItem participant) {
            super(requestCode);
            this.participant = participant;
        }
    }

    /**
     * Abstract, with ParticipantListEvent as its only subclass here; with the default bus's event
     * inheritance, a subscriber taking this type would also receive ParticipantListEvent posts.
     */
    public static abstract class ParticipantListWithIdEvent extends BaseEvent {
        public Long parentId;
        public List<ParticipantItem> participants;

        public ParticipantListWithIdEvent(int requestCode, Long parentId, List<ParticipantItem> participants) {
            super(requestCode);
            this.parentId = parentId;
            this.participants = participants;
        }
    }

    public static final class ParticipantListEvent extends ParticipantListWithIdEvent {
        public ParticipantListEvent(int requestCode, Long parentId, List<ParticipantItem> participants) {
            super(requestCode, parentId, participants);
        }
    }

    public static final class BooleanFlagEvent extends BaseEvent {
        public boolean enabled;

        public BooleanFlagEvent(int requestCode, boolean enabled) {
            super(requestCode);
            this.enabled = enabled;
        }
    }

    public static final class ParticipantHistoryEvent extends BaseEvent {
        public List<ParticipantHistoryItem> histories;

        public ParticipantHistoryEvent(int requestCode, List<ParticipantHistoryItem> histories) {
            super(requestCode);
            this.histories = histories;
        }
    }

    public static final class AnswerListEvent extends BaseEvent {
        public List<AnswerItem> answers;

        public AnswerListEvent(int requestCode, List<AnswerItem> answers) {
            super(requestCode);
            this.answers = answers;
        }
    }


    public static final class UserIdEvent extends BaseEvent {
        public Long photoId;

        public UserIdEvent(int requestCode, Long photoId) {
            super(requestCode);
            this.photoId = photoId;
        }
    }

    /**
     * Boxed Boolean, so result can also be null, unlike the primitive fields in SuccessEvent and
     * BooleanFlagEvent, which always hold true or false.
     */
    public static final class BooleanResultEvent extends BaseEvent {
        public Boolean result;

        public BooleanResultEvent(int requestCode, Boolean result) {
            super(requestCode);
            this.result = result;
        }
    }

    public static final class SuccessEvent extends BaseEvent {
        public boolean success;

        public SuccessEvent(int requestCode, boolean success) {
            super(requestCode);
            this.success = success;
        }
    }

    public static final class QuestionsUpdatedEvent extends BaseEvent {
        public List<QuestionItem> questionItems;

        public QuestionsUpdatedEvent(int requestCode, List<QuestionItem> questionItems) {
            super(requestCode);
            this.questionItems = questionItems;
        }
    }

    /**
     * Shared base for the create, update, delete, login and default owner events; each subclass
     * only forwards to this constructor, so the class posted is all that tells them apart.
     */
    public static abstract class UserOwnerEvent extends BaseEvent {
        public UserOwnerItem owner;

        public UserOwnerEvent(int requestCode, UserOwnerItem owner) {
            super(requestCode);
            this.owner = owner;
        }
    }

    public static final class OwnerCreateEvent extends UserOwnerEvent {
        public OwnerCreateEvent(int requestCode, UserOwnerItem owner) {
            super(requestCode, owner);
        }
    }

    public static final class OwnerUpdateEvent extends UserOwnerEvent {
        public OwnerUpdateEvent(int requestCode, UserOwnerItem owner) {
            super(requestCode, owner);
        }
    }

    public static final class OwnerDeleteEvent extends UserOwnerEvent {
        public OwnerDeleteEvent(int requestCode, UserOwnerItem owner) {
            super(requestCode, owner);
        }
    }

    public static final class OwnerLoginEvent extends UserOwnerEvent {
        public OwnerLoginEvent(int requestCode, UserOwnerItem owner) {
            super(requestCode, owner);
        }
    }

    /**
     * The only event here that derives its request code instead of taking one as an argument.
     */
    public static final class OwnerDefaultEvent extends UserOwnerEvent {
        public OwnerDefaultEvent(UserOwnerItem owner) {
            // Request code 1 with an owner, 0 without one (a failed update).
            super(owner != null ? 1 : 0, owner);
        }
    }

    public static final class ReviewedUserEvent extends BaseEvent {
        public UserReviewedItem reviewer;

        public ReviewedUserEvent(int requestCode, UserReviewedItem reviewer) {
            super(requestCode);
            this.reviewer = reviewer;
        }
    }

    /**
     * The no-argument constructor starts value at false.
     */
    public static final class FlagValue {
        public boolean value;

        public FlagValue() {
            this(false);
        }

        public FlagValue(boolean value) {
            this.value = value;
        }
    }

    /**
     * TextHolder and StringHolder have the same single String field; as separate classes, the bus
     * delivers each only to its own subscribers.
     */
    public static final class TextHolder {
        public String text;

        public TextHolder(String text) {
            this.text = text;
        }
    }

    public static final class BooleanHolder {
        public boolean flag;

        public BooleanHolder(boolean flag) {
            this.flag = flag;
        }
    }

    public static final class LongHolder {
        public long value;

        public LongHolder(long value) {
            this.value = value;
        }
    }

    /**
     * Also wraps one String, and differs from TextHolder and StringHolder only by its class.
     */
    public static final class MessageHolder {
        public String message;

        public MessageHolder(String message) {
            this.message = message;
        }
    }

    public static final class StringHolder {
        public String text;

        public StringHolder(String text) {
            this.text = text;
        }
    }

    /**
     * Carries no data; posting an instance is the signal itself, and its class alone picks the
     * subscribers.
     */
    public static final class EmptyNotice {
    }

    /**
     * Unlike FormEvent, carries a form with no request code.
     */
    public static final class FormHolder {
        public FormItem form;

        public FormHolder(FormItem form) {
            this.form = form;
        }
    }

    /**
     * Another data-free signal, kept apart from EmptyNotice only by its class.
     */
    public static final class EmptyMessage {
    }
}
