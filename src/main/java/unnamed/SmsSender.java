package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Отправка SMS через GCF (General Connection Framework).
 * Для отправки используется отдельный Thread.
 */
public final class SmsSender
{
    /**
     * Отправка SMS в теле потока
     * @param callback результат отправки
     * @param text текст сообщения
     * @param phone номер получателя
     */
    public final static void sendSms(final SmsCallback callback,
                                      final String text, final String phone)
    {
        Thread thread = new Thread()
        {
            public final void run()
            {
                MessageConnection conn = null;
                try
                {
                    conn = (MessageConnection)Connector.open(
                        new StringBuffer().append("sms://")
                            .append(phone).toString()
                    );
                    TextMessage message = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(text);
                    conn.send(message);
                    conn.close();
                    // Callbacks run on the sender thread, not on the UI thread; onSent comes only
                    // after send and close both return.
                    callback.onSent();
                }
                catch (Exception ex)
                {
                    // Any failure, including the user refusing permission, ends in onFailed; the
                    // exception itself is dropped, and the connection is closed.
                    try { conn.close(); } catch (Exception e) { }
                    callback.onFailed();
                }
            }
        };
        thread.start();
    }
}
