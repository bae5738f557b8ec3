package org.cocos2dx.javascript.ad;

/**
 * The ad platform an agent serves; ADAgent sends script callbacks for GDT only.
 */
public enum ADAgentPlatform {
    UNKNOWN,
    GDT,
    KUAI_SHOU,
    TOPON
}
