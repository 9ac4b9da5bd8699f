/*
 * Lists notification kinds, each with a lowercase string that toString returns and fromString maps
 * back to the constant.
 */
package com.fenvetia.facetts.gcm;

public enum NotificationType
{
	Message("message"), Offline("offline"), Group("group"), Contact("contact"), Live("live"), Other("other"), Radar("radar");

	private final String value;

	NotificationType(String value)
	{
		this.value = value;
	}

	/**
	 * Tests each constant's string in turn; unmatched text yields null, and null text throws
	 * NullPointerException.
	 */
	public static NotificationType fromString(String text) {
		return text.equals(Message.toString()) ? Message :
				text.equals(Group.toString()) ? Group :
						text.equals(Contact.toString()) ? Contact :
								text.equals(Live.toString()) ? Live :
										text.equals(Other.toString()) ? Other :
												text.equals(Radar.toString()) ? Radar :
													text.equals(Offline.toString()) ? Offline :
													null;
	}

	@Override
	public String toString() {
		return this.value;
	}
}
