// Stand-in for the Giphy core SDK's RatingType (Giphy's API can't be reached here; the local content server answers).
package com.giphy.sdk.core.models.enums;

public enum RatingType {g, pg, pg13, r}
