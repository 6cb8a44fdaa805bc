/*
 * Carries a text message, a numeric id and an untyped payload obj. The id stays 0 until
 * setMessageId is called, and the message has no setter, so it is fixed at construction.
 */
package news.buzznews.app.bean;

public class MessageEvent {
    public Object obj;
    private String message;
    private int messageId;

    public MessageEvent(String message) {
        this.message = message;
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "message='" + message + '\'' +
                ", messageId=" + messageId +
                ", obj=" + obj +
                '}';
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
