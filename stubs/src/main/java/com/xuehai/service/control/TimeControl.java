// Stand-in for the school platform's usage-control SDK: the control rule in force when it ends a session.
package com.xuehai.service.control;

public class TimeControl {
}
