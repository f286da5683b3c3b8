package com.ralsalia.irit;

/**
 * The service on MiraVision; CmdFactory sends its commands to that platform.
 */
public class MiravisionEnhanceService extends IrisEnhanceService {
}
