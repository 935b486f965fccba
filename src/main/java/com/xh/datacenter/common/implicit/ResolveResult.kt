/*
 * Outcomes of resolve; only NOT_RESOLVED and ERROR let the search continue.
 */
package com.xh.datacenter.common.implicit

enum class ResolveResult {
    RESOLVED,
    NOT_RESOLVED,
    CANCELLED,
    CANCELLED_TO_RESOLVE_ANOTHER,
    ERROR,
    TIME_OUT,
}
