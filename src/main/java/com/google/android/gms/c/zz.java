/*
 * Abstract base: subclasses act on a client, signalling completion through a Void task source; a()
 * forwards to the held field.
 */
package com.google.android.gms.c;

public abstract class zz<A extends com.google.android.gms.common.api.a_2.c> {

	private zv<?> a;

	protected abstract void a(final A client, final com.google.android.gms.d.e<Void> taskCompletionSource);

	public void a() {
		a.a();
	}
}
