/*
 * Empty serializable element type. It declares no fields, only a version id.
 */
package com.ixravel.coach.pub.data;

import java.io.Serializable;

/**
 * Element of GetCityListResponse. No caller reads its members.
 */
public class GetCityListData implements Serializable {

    private static final long serialVersionUID = 1L;

}
