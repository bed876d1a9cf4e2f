package org.cyritra.bloc.usercenter.common;

import org.cyritra.bloc.usercenter.util.JsonParseInterface;

/** A part of a server answer: the same contract as JsonParseInterface. */
public interface JsonEntry extends JsonParseInterface {
}
