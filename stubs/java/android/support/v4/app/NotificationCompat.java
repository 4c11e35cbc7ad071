/* Stand-in for android.support.v4.app (Maven Central serves only support-v4 r7, which lacks BigTextStyle): hands on to the framework. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat 
{
	public static class Builder 
	{
		private final Notification.Builder builder;

		public Builder(Context ctx)
		{
			builder = new Notification.Builder(ctx);
		}

		public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
		public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
		public Builder setLargeIcon(Bitmap icon) { builder.setLargeIcon(icon); return this; }
		public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
		public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }
		public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
		public Builder setStyle(BigTextStyle style) { builder.setStyle(style.style); return this; }
		public Notification build() { return builder.build(); }
	}

	public static class BigTextStyle 
	{
		final Notification.BigTextStyle style = new Notification.BigTextStyle();

		public BigTextStyle bigText(CharSequence text) { style.bigText(text); return this; }
		public BigTextStyle setBigContentTitle(CharSequence title) { style.setBigContentTitle(title); return this; }
	}
}
