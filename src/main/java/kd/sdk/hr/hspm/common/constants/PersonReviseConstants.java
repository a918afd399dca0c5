/*
 * The constants interface of the person-information revision, which PersonReviseHelper implements;
 * it declares no constants of its own.
 */
package kd.sdk.hr.hspm.common.constants;

/**
 * 人员信息修订常量
 */
public interface PersonReviseConstants {
}
