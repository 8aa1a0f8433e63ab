package com.sydatec.pailida.modle;

public class CheckVersion {
}
