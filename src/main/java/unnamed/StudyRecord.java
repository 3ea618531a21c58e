/*
 * Room entity for one stored study session, mapped to the StudyEvent table through plain getters
 * and setters. Queries refer to the ColumnInfo names, so renaming a field keeps its column unless
 * the annotation changes too.
 */
package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A row of the StudyEvent table: one finished study session. Dates are stored as text through
 * DateConverter; the duration is in seconds.
 */
@Entity(tableName = "StudyEvent")
public class StudyRecord {

    /**
     * 0 until the table gives the record an id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @ColumnInfo(name = "event_type")
    private int eventType;

    @ColumnInfo(name = "event_name")
    private String eventName;

    /**
     * The start date decides which day a session counts toward, both in getDate and in the daily
     * grouping of uploads.
     */
    @ColumnInfo(name = "start_date")
    private Date startDate;

    @ColumnInfo(name = "end_date")
    private Date endDate;

    @ColumnInfo(name = "subject_id")
    private int subjectId;

    @ColumnInfo(name = "subject_string")
    private String subjectString;

    @ColumnInfo(name = "quality_value")
    private int qualityValue;

    /**
     * 0 while the record has not been uploaded.
     */
    @ColumnInfo(name = "sent_to_server")
    private int sentToServer;

    /**
     * Whole seconds; getMinutes truncates, so 150 seconds give 2 minutes and 59 seconds give 0.
     */
    @ColumnInfo(name = "duration")
    private int duration;

    /**
     * Room needs this no-argument constructor and fills the fields through the setters.
     */
    public StudyRecord() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectString() {
        return subjectString;
    }

    public void setSubjectString(String subjectString) {
        this.subjectString = subjectString;
    }

    public int getQualityValue() {
        return qualityValue;
    }

    public void setQualityValue(int qualityValue) {
        this.qualityValue = qualityValue;
    }

    public int getSentToServer() {
        return sentToServer;
    }

    /**
     * Set to 1 after the server accepts an upload; the record must then be written back with
     * updateEvent for the change to be stored.
     */
    public void setSentToServer(int sentToServer) {
        this.sentToServer = sentToServer;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The day the session belongs to: its start date.
     */
    public Date getDate() {
        // Returns the same Date object as getStartDate, so changing that object also changes the
        // start date.
        return startDate;
    }

    /**
     * The duration in whole minutes.
     */
    public int getMinutes() {
        return duration / 60;
    }
}
