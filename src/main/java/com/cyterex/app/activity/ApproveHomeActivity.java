/*
 * Empty activity that only inherits ParentActivity's behaviour.
 */
package com.cyterex.app.activity;

public class ApproveHomeActivity extends ParentActivity {
}
