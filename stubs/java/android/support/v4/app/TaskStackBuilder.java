/* Stand-in for android.support.v4.app (Maven Central serves only support-v4 r7, which lacks BigTextStyle): hands on to the framework. */
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder 
{
	private final android.app.TaskStackBuilder builder;

	private TaskStackBuilder(Context ctx)
	{
		builder = android.app.TaskStackBuilder.create(ctx);
	}

	public static TaskStackBuilder create(Context ctx) { return new TaskStackBuilder(ctx); }
	public TaskStackBuilder addParentStack(Class<?> cls) { builder.addParentStack(cls); return this; }
	public TaskStackBuilder addNextIntent(Intent intent) { builder.addNextIntent(intent); return this; }
	public PendingIntent getPendingIntent(int requestCode, int flags) { return builder.getPendingIntent(requestCode, flags); }
}
