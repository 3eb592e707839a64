package com.dalsafen.duplicatephotosfixer.util;

public final class BillingHandler$$ExternalSyntheticBackport0 {
}
