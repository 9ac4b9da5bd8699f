/*
 * Declares three constants: facett, live and group.
 */
package com.fenvetia.facetts.common.media;

public enum FacettType
{
	facett,
	live,
	group
}
