// Stand-in for AnyThink (TopOn) ads SDK's ATAdInfo: facts about a shown ad. Ads never load in
// this stand-in, so none is ever made; the listener signatures need the type.
package com.anythink.core.api;

public class ATAdInfo {
}
