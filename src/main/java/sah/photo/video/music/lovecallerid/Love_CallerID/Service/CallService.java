package sah.photo.video.music.lovecallerid.Love_CallerID.Service;

import android.service.notification.NotificationListenerService;

/**
 * Notification listener: once the user grants it notification access, IncomingActivity may reach
 * the telecom media session through it (getActiveSessions) to answer a call on API 21 to 25.
 */
public class CallService extends NotificationListenerService {
}
