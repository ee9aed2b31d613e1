package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in of the platform's entry rows: a list of data objects.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
