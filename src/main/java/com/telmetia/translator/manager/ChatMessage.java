/*
 * Row type for one translated chat line, stored by LitePal because it extends LitePalSupport.
 * ConversationManager stamps a batch of rows with a shared savedID and conversation name on save.
 * When it reads them back, it uses the unstored total field to count rows per savedID. Source and
 * target text and their language names sit side by side with per-side boolean flags.
 */
package com.telmetia.translator.manager;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class ChatMessage extends LitePalSupport {
    private String conversationName;
    private long dateTime;
    private long id;
    private boolean isSource;
    private boolean isSourceSpeak;
    private boolean isTargetSpeak;
    /**
     * ConversationManager.save gives every row of one list the same UUID string here, so it marks
     * a whole conversation.
     */
    private String savedID;
    private String sourceLanguage;
    private String sourceText;
    private String targetLanguage;
    private String targetText;

    /**
     * Excluded from the table, so it is zero on every freshly loaded row and only holds a count
     * after a getConversation pass.
     */
    @Column(ignore = true)
    private int total;

    public String getConversationName() {
        return conversationName;
    }

    public long getDateTime() {
        return dateTime;
    }

    public long getId() {
        return id;
    }

    public String getSavedID() {
        return savedID;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public String getTargetText() {
        return targetText;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The getter and setter drop the is prefix of the field, as LitePal and bean tools expect for
     * a boolean.
     */
    public boolean isSource() {
        return isSource;
    }

    public boolean isSourceSpeak() {
        return isSourceSpeak;
    }

    public boolean isTargetSpeak() {
        return isTargetSpeak;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSavedID(String savedID) {
        this.savedID = savedID;
    }

    public void setSource(boolean source) {
        isSource = source;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setSourceSpeak(boolean sourceSpeak) {
        isSourceSpeak = sourceSpeak;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public void setTargetSpeak(boolean targetSpeak) {
        isTargetSpeak = targetSpeak;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
