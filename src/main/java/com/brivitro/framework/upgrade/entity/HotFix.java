package com.brivitro.framework.upgrade.entity;

/**
 * One hot-fix entry of the check answer (hotfixDtoList); it is handed to the HotFixListener as
 * the server sent it. The tree reads none of its fields.
 */
public class HotFix {
}
