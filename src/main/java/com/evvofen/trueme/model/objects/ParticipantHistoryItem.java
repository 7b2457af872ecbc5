/*
 * Extends a participant record with a name and a photo id; the constructor copies the base fields
 * from an existing ParticipantItem through its copy constructor and then sets the two extra
 * fields.
 */
package com.evvofen.trueme.model.objects;

public class ParticipantHistoryItem extends ParticipantItem {
    private String name;
    private Long photo_id;

    public ParticipantHistoryItem(String name, Long photo_id, ParticipantItem participantItem) {
        super(participantItem);
        this.name = name;
        this.photo_id = photo_id;
    }

    public String getName() {
        return name;
    }

    public Long getPhoto_id() {
        return photo_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto_id(Long photo_id) {
        this.photo_id = photo_id;
    }
}
