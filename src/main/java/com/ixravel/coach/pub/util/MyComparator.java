/*
 * Sorts beans by a named property read through its getter. Integer values use numeric order and
 * other values use Chinese collation, with order as a sign multiplier.
 */
package com.ixravel.coach.pub.util;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class MyComparator implements Comparator
{
    private String sortBy;
    private int order;
    /**
     * Collator.compare(Object, Object) casts both arguments to String, so non-integer property
     * values must be strings.
     */
    private Comparator cmp = Collator.getInstance(java.util.Locale.CHINA);

    public MyComparator(String sortBy, int order)
    {
        this.sortBy = sortBy;
        this.order = order;
    }

    public int compare(Object o1, Object o2)
    {
        Object value1 = getFieldValueByName(this.sortBy, o1);
        Object value2 = getFieldValueByName(this.sortBy, o2);
        // Both values must be Integer to take the numeric path; a mix of Integer and another type
        // goes to the collator.
        if ((value1 instanceof Integer) && (value2 instanceof Integer))
        {
             
            int a1 = Integer.parseInt(value1.toString().trim());
            int a2 = Integer.parseInt(value2.toString().trim());
            // order is multiplied into the result: 1 sorts ascending, -1 descending, and 0 makes
            // every pair equal.
            if (a1 > a2) return order*1;
            else if (a1 < a2) {
            	return order*-1;
            }                  
           
         }
        else {
            int result = this.cmp.compare(value1, value2);
            if (result != 0)
            {
                return this.order * result;
            }
        }

        return 0;
    }

    private Object getFieldValueByName(String fieldName, Object o)
    {
        Object value = null;
        try
        {
            // Builds the getter name from the field name, so sortBy name calls getName(); any
            // failure prints a line and returns null.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getter = "get" + firstLetter + fieldName.substring(1);
            Method method = o.getClass().getMethod(getter, new Class[0]);
            value = method.invoke(o, new Object[0]);
        }
        catch (Exception e)
        {
            System.out.println("");
        }

        return value;
    }
}
